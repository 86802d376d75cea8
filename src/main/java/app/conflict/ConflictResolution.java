/*
 * Three conflict choices, Skip, Overwrite and Merge, with a Kotlin EnumEntries list built once
 * from values() and returned by getEntries.
 */
package app.conflict;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConflictResolution {

    Skip,
    Overwrite,
    Merge;

    private static final EnumEntries<ConflictResolution> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConflictResolution> getEntries() {
        return ENTRIES;
    }

}
