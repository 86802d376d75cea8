/*
 * Wraps one CampaignModel as a list row, with a fixed type and the campaign's title as its label.
 */
package app.catalog.items;

import articles2.CampaignModel;

/**
 * A feed entry for a gift campaign's card (type 7): the campaign it shows.
 */
public final class GiftItem implements ListItem {

    public static final int ITEM_GIFT = 7;

    public final CampaignModel model;

    public GiftItem(CampaignModel model) {
        this.model = model;
    }

    @Override
    public int getType() {
        return ITEM_GIFT;
    }

    @Override
    public String getLabel() {
        return model.title;
    }

    @Override
    public long getItemId() {
        // The gift id's hash keeps the id the same across rebuilds; with no gift id, the identity
        // hash is used.
        return model.giftId != null ? model.giftId.hashCode() : hashCode();
    }
}
