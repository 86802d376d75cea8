/*
 * Three book categories in declaration order, with a Kotlin entries list built once from values()
 * and shared by getEntries.
 */
package app.search.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BookCategory {
    featured,
    newreleases,
    justadded;

    private static final EnumEntries<BookCategory> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BookCategory> getEntries() {
        return ENTRIES;
    }
}
