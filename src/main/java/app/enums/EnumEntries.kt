package app.enums

/**
 * Read-only list of the entries of enum type [E].
 */
public interface EnumEntryList<E : Enum<E>> : List<E>
