package app.enums

import app.factory.EnumEntriesFactory
import java.io.Serializable

// Serialized form of the entry list: keeps only the enum class and rebuilds the entries on deserialization.
class EnumEntriesSerialized<E : Enum<E>>(entries: Array<out E>) : Serializable {
    /**
     * An array's component type is never null, so !! cannot fail here.
     */
    @Suppress("UNCHECKED_CAST")
    private val elementType: Class<E> = entries.javaClass.componentType!! as Class<E>

    /**
     * Entries are rebuilt from the enum class's constants at read time, not from the serialized
     * data.
     */
    private fun readResolve(): Any = elementType.enumConstants.let { entries ->
        EnumEntriesFactory.wrapEntries(entries)
    }
}
