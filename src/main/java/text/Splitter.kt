package text

/** Splits text on a fixed separator; a limit of 0 returns every piece. */
class Splitter(private val separator: String) {
    fun split(limit: Int, text: String): List<String> = text.split(separator, limit = limit)
}
