/*
 * Enumerates continuation kinds, each with a string value; Unknown carries null, and getEntries
 * returns the constants as a Kotlin EnumEntries list.
 */
package app.article2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContinuationKind {

    Continuation("continuation"),
    Unknown(null);

    public static EnumEntries<ContinuationKind> getEntries() {
        return ENTRIES;
    }

    private final String value;
    private static final EnumEntries<ContinuationKind> ENTRIES = EnumEntriesKt.enumEntries(values());

    ContinuationKind(String _value) {
        this.value = _value;
    }

    public String getValue() {
        return this.value;
    }
}
