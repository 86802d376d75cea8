/*
 * Loading-indicator row with no label. Its id follows object identity through hashCode.
 */
package app.catalog.items;

public final class LoadingItem implements ListItem {
    public LoadingItem() { }

    @Override
    public int getType() {
        return ITEM_LOADING;
    }

    @Override
    public String getLabel() {return null;}

    @Override
    public long getItemId() {return hashCode();}
}
