/*
 * SAX start-element handler that records in the holder whether the element's attribute equals "1".
 */
package app.auth;

import android.sax.StartElementListener;

import app.downloads.BooleanHolder;

import org.xml.sax.Attributes;

public final class EmailPermissionListener implements StartElementListener {
    public final BooleanHolder holder;

    public EmailPermissionListener(BooleanHolder booleanholder) {
        this.holder = booleanholder;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attributes) {
        // The attribute name is matched exactly as spelled. If the attribute is absent, getValue
        // returns null and equals throws NullPointerException.
        Boolean needsEmailPermissions = attributes.getValue("need-email-persmissions").equals("1");
        this.holder.value = needsEmailPermissions;
    }
}
