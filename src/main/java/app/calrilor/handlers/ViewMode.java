/*
 * Two-value enum, POPUP and BARRIER, with a Kotlin-style entries list for callers.
 */
package app.calrilor.handlers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ViewMode {
    POPUP,
    BARRIER;

    // Java equivalent of Kotlin's enum "entries"
    private static final EnumEntries<ViewMode> entries =
            EnumEntriesKt.enumEntries(values());
    public static EnumEntries<ViewMode> getEntries() { return entries; }
}
