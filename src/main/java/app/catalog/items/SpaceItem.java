/*
 * Spacer row with no label.
 */
package app.catalog.items;

public final class SpaceItem implements ListItem {
    public SpaceItem() { }

    @Override
    public int getType() {return ITEM_SPACE;}

    @Override
    public String getLabel() {return null;}

    /**
     * Every spacer shares id 0.
     */
    @Override
    public long getItemId() {return 0;}
}
