/*
 * Two sort orders, Relevance and Date. getEntries returns a list of both, built once from values()
 * in declaration order.
 */
package app.catalog2;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum SortOrder {
    Relevance,
    Date;

    private static final EnumEntries<SortOrder> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static EnumEntries<SortOrder> getEntries() {
        return ENTRIES;
    }
}
