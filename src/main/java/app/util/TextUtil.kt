/*
 * Null and zero-length text count as empty, while "  " counts as not empty.
 */
package app.util

object TextUtil {
    /** True for text with at least one character; null counts as empty. */
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
