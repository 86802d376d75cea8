package app.enums

import java.io.Serializable

/**
 * Read-only list of enum entries backed by an array; serialized as [EnumEntriesSerialized].
 */
class ArrayEnumEntryList<E : Enum<E>>(
    private val entries: Array<E>
) : AbstractList<E>(), EnumEntryList<E>, Serializable {
    /**
     * Java serialization writes an EnumEntriesSerialized in place of this list.
     */
    private fun writeReplace(): Any = EnumEntriesSerialized(entries)

    override val size: Int get() = entries.size

    override fun get(index: Int): E {
        val size = entries.size
        // Rejects negative and too-large indexes with the index and size in the message.
        if (index !in 0 until size) {
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
        return entries[index]
    }

    override fun contains(element: E): Boolean {
        // An entry belongs here only if the array holds that very instance at its ordinal
        return entries.getOrNull(element.ordinal) === element
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        // Only the ordinal slot is checked, using identity.
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * Only one slot can match, so the last index equals the first.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)
}
