package app.catalog.items;

import com.evsanor.pressreader.android.core.catalog.Issue;

import feed.model.PublicationData;

import java.util.ArrayList;

public final class PublicationItem implements ListItem {
    public Issue catalogEntry;
    public String label;
    public long itemId;
    /** The hub's publications (titles, issues, filter) that a home row of this item shows. */
    public PublicationData data;

    public PublicationItem() { }
    @Override
    public int getType() {
        return ITEM_NEWSPAPER;
    }

    /**
     * Not part of the ListItem contract; null until a caller assigns it.
     */
    public ArrayList children;
    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public long getItemId() {
        return itemId;
    }
}
