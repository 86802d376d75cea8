/*
 * Wraps an enum's entries array in an ArrayEnumEntryList through a static call that Java code can
 * reach without the companion.
 */
package app.factory

import app.enums.ArrayEnumEntryList

class EnumEntriesFactory {
    companion object {
        @JvmStatic
        fun <T : Enum<T>> wrapEntries(entries: Array<T>): ArrayEnumEntryList<T> = ArrayEnumEntryList<T>(entries)
    }
}
