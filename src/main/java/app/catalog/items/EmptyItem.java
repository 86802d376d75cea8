/*
 * Empty-state row with no label. Its id follows object identity through hashCode.
 */
package app.catalog.items;

public final class EmptyItem implements ListItem {
    public EmptyItem() { }
    @Override
    public int getType() {return ITEM_EMPTY;}

    @Override
    public String getLabel() {return null;}

    @Override
    public long getItemId() {return hashCode();}
}
