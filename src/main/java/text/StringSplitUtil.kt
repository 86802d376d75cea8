package text

object StringSplitUtil {
    @JvmStatic
    fun split(s: String, delimiters: CharArray): List<String> = s.split(*delimiters)

    /** The part after the last [delimiter], or [missing] without one: "Sports/Hockey" gives "Hockey". */
    @JvmStatic
    fun splitTitle(delimiter: Char, s: String, missing: String): String = s.substringAfterLast(delimiter, missing)

    /** A null string never starts with anything. */
    @JvmStatic
    fun startsWith(s: String?, prefix: String, ignoreCase: Boolean): Boolean = s?.startsWith(prefix, ignoreCase) ?: false
}
