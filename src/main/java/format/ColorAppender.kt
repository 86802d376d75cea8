/*
 * Writes a Compose color's text, produced by ColorValue, into a string that is being built.
 */
package format

import graphics.ColorValue

object ColorAppender {
    /** Appends the color's description, then the label of the field that follows it. */
    @JvmStatic
    fun append(value: Long, nextLabel: String, sb: StringBuilder) {
        sb.append(ColorValue.describe(value))
        sb.append(nextLabel)
    }
}
