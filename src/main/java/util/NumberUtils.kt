package util

object NumberUtils {
    /** The decimal number in the text, or the default when there is none. */
    @JvmStatic
    fun toIntOrDefault(default: Int, text: String?): Int = text?.trim()?.toIntOrNull() ?: default
}
