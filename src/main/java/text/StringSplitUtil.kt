package text

object StringSplitUtil {
    @JvmStatic
    fun split(s: String, delimiters: CharArray): List<String> = s.split(*delimiters)

    /** A null string never starts with anything. */
    @JvmStatic
    fun startsWith(s: String?, prefix: String, ignoreCase: Boolean): Boolean = s?.startsWith(prefix, ignoreCase) ?: false
}
