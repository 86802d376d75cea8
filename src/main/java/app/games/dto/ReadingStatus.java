/*
 * Three reading states, Playing, Finished and Abandoned, with their EnumEntries list returned by
 * getEntries.
 */
package app.games.dto;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum ReadingStatus {
    Playing,
    Finished,
    Abandoned;

    public static EnumEntries<ReadingStatus> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<ReadingStatus> ENTRIES = EnumEntriesKt.enumEntries(ReadingStatus.values());
}
