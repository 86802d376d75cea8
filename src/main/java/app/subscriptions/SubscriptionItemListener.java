/*
 * Turns each subscription element met while a get-subscriptions response is parsed into a
 * subscription object. Each object is tagged with the queried service's name and appended to a
 * list the caller owns.
 */
package app.subscriptions;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import subscriptions.IxnoTorSubscription;

public final class SubscriptionItemListener implements StartElementListener {

    public final Service service;
    public final List items;

    public SubscriptionItemListener(Service service, ArrayList items) {
        this.service = service;
        this.items = items;
    }

    @Override
    public void start(Attributes attributes) {
        // Long.parseLong throws NumberFormatException when item-id is absent or not a number. No
        // item is added in that case.
        IxnoTorSubscription sub = new IxnoTorSubscription(
                Long.parseLong(attributes.getValue("item-id")),
                service.getName(),
                attributes.getValue("cid"),
                attributes.getValue("title"),
                attributes.getValue("country"),
                attributes.getValue("language"));

        items.add(sub);
    }
}
