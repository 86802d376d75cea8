/*
 * Divider row with no label. Its id comes from hashCode, so it follows object identity.
 */
package app.catalog.items;

public final class DividerItem implements ListItem {
    public DividerItem() { }
    @Override
    public int getType() {return ITEM_DIVIDER;}

    @Override
    public String getLabel() {return null;}

    @Override
    public long getItemId() {return hashCode();}
}
