/*
 * Show-more row with no label.
 */
package app.catalog.items;

public final class ShowMoreItem implements ListItem {
    @Override
    public int getType() {return ITEM_SHOW_MORE;}

    @Override
    public String getLabel() {return null;}

    /**
     * Every instance reports the same id, 6.
     */
    @Override
    public long getItemId() {return 6;}
}
