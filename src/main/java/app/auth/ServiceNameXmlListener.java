/*
 * SAX start-element handler that stores the display-service-name attribute in the holder. A
 * missing attribute stores null and replaces any earlier value.
 */
package app.auth;

import android.sax.StartElementListener;

import app.downloads.BooleanHolder;

import org.xml.sax.Attributes;

public final class ServiceNameXmlListener implements StartElementListener {
    public final BooleanHolder serviceNameHolder;

    public ServiceNameXmlListener(BooleanHolder servicenameholder) {
        this.serviceNameHolder = servicenameholder;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attributes) {
        String value = attributes.getValue("display-service-name");
        this.serviceNameHolder.value = value;
    }
}
