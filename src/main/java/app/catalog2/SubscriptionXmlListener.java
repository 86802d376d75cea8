/*
 * A SAX start-element hook that copies one element's attributes into the SubscriptionInfo it was
 * given, parsing flags, the status number and the date through the DateFormats helpers.
 */
package app.catalog2;

import android.sax.StartElementListener;

import app.downloads.SubscriptionInfo;
import app.xml.DateFormats;

import org.xml.sax.Attributes;

/**
 * Reads the account-status element of get-subscription-status into the service's subscription
 * info. Attribute names follow the hyphenated names the other account replies use; an absent
 * attribute leaves its field at the default, which grants nothing.
 */
public final class SubscriptionXmlListener implements StartElementListener {
    /**
     * The caller's object; this listener only writes to it, so the caller reads the result after
     * parsing ends.
     */
    private final SubscriptionInfo info;

    public SubscriptionXmlListener(SubscriptionInfo info) {
        this.info = info;
    }

    @Override
    public void start(Attributes attributes) {
        info.hasSubscription = DateFormats.getBooleanAttrValue(attributes.getValue("has-subscription"));
        info.enabled = DateFormats.getBooleanAttrValue(attributes.getValue("enabled"));
        info.trial = DateFormats.getBooleanAttrValue(attributes.getValue("is-trial"));
        info.autoRenewable = DateFormats.getBooleanAttrValue(attributes.getValue("auto-renewable"));
        info.cancelled = DateFormats.getBooleanAttrValue(attributes.getValue("cancelled"));
        info.freeAccess = DateFormats.getBooleanAttrValue(attributes.getValue("free-access"));
        // 0 is passed to parseIntOrDefault as the status to use when none can be read.
        info.status = DateFormats.parseIntOrDefault(0, attributes.getValue("status"));
        // Copied as given, so name becomes null when the attribute is absent (SAX getValue returns
        // null).
        info.name = attributes.getValue("name");
        String expiration = attributes.getValue("expiration-date");
        // Parsed only when present, so an absent attribute keeps whatever expirationDate already
        // held instead of clearing it.
        if (expiration != null) {
            info.expirationDate = DateFormats.getDateAttrValue(expiration);
        }
    }
}
