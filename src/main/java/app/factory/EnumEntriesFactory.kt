package app.factory

import app.enums.ArrayEnumEntryList as EnumEntries2

class EnumEntriesFactory {
    companion object {
        /**
         * Wraps the array given to it. Callers should not change that array afterwards.
         */
        @JvmStatic
        fun <T : Enum<T>> wrapEntries(entries: Array<T>): EnumEntries2<T> = EnumEntries2<T>(entries)
    }
}
