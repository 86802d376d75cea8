package app.search.model;

import app.enums.EnumEntries;
import app.factory.EnumEntriesFactory;

public enum BookCategory {
    featured,
    newreleases,
    justadded;

    /**
     * Built once from values(), so getEntries returns the same instance on every call.
     */
    private static final EnumEntries<BookCategory> ENTRIES = EnumEntriesFactory.wrapEntries(values());

    public static EnumEntries<BookCategory> getEntries() {
        return ENTRIES;
    }
}
