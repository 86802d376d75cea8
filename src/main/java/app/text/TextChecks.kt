/*
 * Null, empty and white-space-only text all count as no text; for example, "  " gives false.
 */
package app.text

/** True when the text holds something other than white space. */
val CharSequence?.hasText: Boolean
    get() = !isNullOrBlank()

object TextChecks {
    /** True when the text holds something other than white space. */
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = text.hasText
}
