/*
 * A SAX listener that copies every attribute of its element into the caller's order map, with each
 * key prefixed.
 */
package app.catalog2;

import android.sax.StartElementListener;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Copies the external-service element's attributes into the order's map under the
 * "external-service-" prefix (the order screen reads "external-service-response").
 */
public final class ExternalResponseListener implements StartElementListener {
    public final HashMap<String, String> order;

    public ExternalResponseListener(HashMap<String, String> order) {
        this.order = order;
    }

    @Override
    public final void start(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            // An attribute named response becomes "external-service-response"; a repeated element
            // overwrites earlier values under the same key.
            this.order.put("external-service-" + attributes.getLocalName(i), attributes.getValue(i));
        }
    }
}
