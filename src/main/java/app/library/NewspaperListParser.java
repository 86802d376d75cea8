/*
 * Start-element handler for message elements: each one bumps a shared Long counter, then by its
 * type attribute creates a LibraryItem in the update list, in the purchase list, or in neither.
 * The created item goes into the item holder, where later text listeners fill it in, and a null
 * holder value tells them to skip. The id list receives ids of created items and of unrecognised
 * types, and each created item gets its message id, sent time, service id and sequence number.
 */
package app.library;

import android.sax.StartElementListener;

import app.downloads.BooleanHolder;
import app.logging.Logger2;
import com.evsanor.pressreader.android.core.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class NewspaperListParser implements StartElementListener {

    public final BooleanHolder parser;

    public final List updateItems;

    public final BooleanHolder itemHolder;

    public final List updateIds;

    public final List purchaseItems;

    public final SimpleDateFormat dateFormat;

    public final Service service;

    public NewspaperListParser(BooleanHolder parser,
                        ArrayList updateItems,
                        BooleanHolder itemHolder,
                        ArrayList updateIds,
                        ArrayList purchaseItems,
                        SimpleDateFormat dateFormat,
                        Service service) {
        super();
        this.parser = parser;
        this.updateItems = updateItems;
        this.itemHolder = itemHolder;
        this.updateIds = updateIds;
        this.purchaseItems = purchaseItems;
        this.dateFormat = dateFormat;
        this.service = service;
    }

    @Override
    public void start(Attributes attributes) {
        final SimpleDateFormat dateFormat = this.dateFormat;

        final BooleanHolder parser = this.parser;
        // Every element is counted, ignored types included, so starting from 0L the third message
        // gets sequence number 3; the holder must already hold a Long.
        parser.value = (Long) parser.value + 1;
        final String type = attributes.getValue("type");
        final long id = Long.parseLong(attributes.getValue("id"));

        // Types are compared case-insensitively, so Newspaper also matches.
        if (type.equalsIgnoreCase("newspaper") || type.equalsIgnoreCase("newspaper-purchase-advise")) {
            // With no list to collect into, no item is made and the id is not recorded.
            if (updateItems == null) {
                itemHolder.value = null;
            } else {
                itemHolder.value = new LibraryItem();
                ((LibraryItem) itemHolder.value).purchaseAdvise = type.equalsIgnoreCase("newspaper-purchase-advise");
                updateItems.add((LibraryItem) itemHolder.value);
                updateIds.add(id);
            }
        } else if (type.equalsIgnoreCase("newspaper-update")) {
            if (purchaseItems == null) {
                itemHolder.value = null;
            } else {
                itemHolder.value = new LibraryItem();
                purchaseItems.add((LibraryItem) itemHolder.value);
                updateIds.add(id);
            }
        } else {
            // Unrecognised types produce no item, but their id is still collected.
            itemHolder.value = null;
            updateIds.add(id);
        }

        if (itemHolder.value != null) {
            ((LibraryItem) itemHolder.value).messageId = id;

            // A parse failure is logged and sentTime keeps its default, while the remaining fields
            // are still set.
            try {
                final String sent_time = attributes.getValue("sent-time");
                ((LibraryItem) itemHolder.value).sentTime = dateFormat.parse(sent_time).getTime();
            } catch (ParseException e) {
                Logger2.logError(e);
            }

            ((LibraryItem) itemHolder.value).serviceId = service.getServiceId();
            ((LibraryItem) itemHolder.value).sequenceNumber = (Long) parser.value;
        }
    }
}
