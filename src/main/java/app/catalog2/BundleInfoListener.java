/*
 * A SAX start-element listener that builds one BundleStatus per bundle element from its attributes
 * and appends it to the shared SubscriptionInfo's items. It keeps no per-element state, so one
 * instance serves every bundle element of a reply.
 */
package app.catalog2;

import android.sax.StartElementListener;

import app.bundles.BundleStatus;
import app.downloads.SubscriptionInfo;
import app.xml.DateFormats;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds each bundle element of get-subscription-status to the subscription info's items, with the
 * attribute names (hyphenated) of the other bundle replies.
 */
public final class BundleInfoListener implements StartElementListener {
    private final SubscriptionInfo info;

    public BundleInfoListener(SubscriptionInfo info) {
        this.info = info;
    }

    @Override
    public void start(Attributes attributes) {
        String bundleId = attributes.getValue("bundle-id");
        String superior = attributes.getValue("superior-bundles");
        // A missing or empty superior-bundles gives an empty ArrayList. Otherwise "a,b" gives [a,
        // b] as a fixed-size Arrays.asList list, with any spaces around the ids kept.
        List<String> superiorBundles = superior == null || superior.isEmpty()
                ? new ArrayList<>() : Arrays.asList(superior.split(","));
        // Dates become milliseconds, with 0 for absent ones. A missing bundle-id becomes "", while
        // product, user-bundle and balance attributes stay null when absent.
        info.items.add(new BundleStatus(
                attributes.getValue("product-name"),
                DateFormats.getBooleanAttrValue(attributes.getValue("is-free-trial")),
                time(attributes.getValue("end-date")),
                bundleId == null ? "" : bundleId,
                attributes.getValue("product-id"),
                attributes.getValue("user-bundle-id"),
                time(attributes.getValue("issue-start-date")),
                time(attributes.getValue("issue-end-date")),
                attributes.getValue("initial-balance"),
                attributes.getValue("current-balance"),
                superiorBundles));
    }

    /** Milliseconds of a yyyy-MM-dd date; 0 when absent or unreadable. */
    private static long time(String text) {
        java.util.Date date = DateFormats.getDateAttrValue(text);
        return date == null ? 0L : date.getTime();
    }
}
