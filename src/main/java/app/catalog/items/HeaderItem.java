/*
 * Header row built on LibrarySection with a null constructor argument.
 */
package app.catalog.items;

public final class HeaderItem extends LibrarySection {
    protected HeaderItem() {
        super(null);
    }

    @Override
    public int getType() {return ITEM_HEADER;}
}
