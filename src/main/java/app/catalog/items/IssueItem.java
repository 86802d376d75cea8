/*
 * Catalog row for a set of bookmarked pages, carrying its own label.
 */
package app.catalog.items;

import articles2.CardData;

import java.util.Random;

public final class IssueItem implements ListItem {

    /** The bookmarked page set the item shows. */
    public CardData issueData;
    public String label;

    public IssueItem() { }

    @Override
    public int getType() {
        return ITEM_ISSUE;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public long getItemId() {
        // The id is the hash of issueData.id, so issueData must be set before the adapter asks for
        // it. Two items with equal ids share an item id.
        if (issueData.id != null) {
            return issueData.id.hashCode();
        }

        return new Random().nextInt(Integer.MAX_VALUE);
    }
}
