/*
 * Every section header has type ITEM_HEADER and no label. Only its Type, fixed at construction,
 * tells one header from another.
 */
package app.catalog.items;

/**
 * A section header in a feed or library list; {@link #type} says which section it heads.
 */
public class LibrarySection implements ListItem {

    public enum Type {
        DOWNLOADED,
        BOOKMARKS,
        INTERESTS,
        RSS,
        VIDEOS,
        NEWSPAPER,
        HEADER,
        SEARCH_BOOKS,
        SEARCH_PUBLICATIONS,
        SEARCH_INTERESTS,
        SEARCH_STORIES
    }

    public final Type type;

    public LibrarySection(Type type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return ITEM_HEADER;
    }

    @Override
    public String getLabel() {
        return null;
    }

    /** One header per section type, so the type gives a stable id. */
    @Override
    public long getItemId() {
        // Example: DOWNLOADED (ordinal 0) gives -1 and BOOKMARKS gives -2; a null type falls back
        // to the identity hash. Reordering the enum changes these ids.
        return type != null ? -1L - type.ordinal() : hashCode();
    }
}
