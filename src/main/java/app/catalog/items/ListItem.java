/*
 * Contract for rows in catalog lists: a view type code, an optional label and a stable id.
 */
package app.catalog.items;

public interface ListItem {
    int getType();
    String getLabel();
    long getItemId();

    public static final int ITEM_HEADER = 24;
    public static final int ITEM_SPACE = 5;
    public static final int ITEM_SHOW_MORE = 6;
    public static final int ITEM_ISSUE = 8;
    public static final int ITEM_NEWSPAPER = 9;
    public static final int ITEM_PROGRESS = 14;
    public static final int ITEM_EMPTY = 25;
    public static final int ITEM_DIVIDER = 28;
    /**
     * These type codes are all distinct, so an adapter can switch on them. ITEM_LOADING sits far
     * above the others.
     */
    public static final int ITEM_LOADING = Integer.MAX_VALUE - 1;
}
