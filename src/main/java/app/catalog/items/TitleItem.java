/*
 * A title row of the fixed type 10 whose fields cannot be reassigned; the title serves as both the
 * label and the source of the id.
 */
package app.catalog.items;

/**
 * A section title row in an article list; {@link #index} is the page the section starts on.
 */
public class TitleItem implements ListItem {
    public static final int ITEM_TITLE = 10;

    public final String title;
    public final int index;

    public TitleItem(String title, int index) {
        this.title = title;
        this.index = index;
    }

    @Override
    public int getType() {
        return ITEM_TITLE;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public long getItemId() {
        // Rows with equal titles get equal ids; a null title falls back to the identity hash.
        return title != null ? title.hashCode() : hashCode();
    }
}
