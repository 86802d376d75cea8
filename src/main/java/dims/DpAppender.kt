/*
 * Writes the value's DpValue description and then nextLabel into sb, in that order, with no
 * separator.
 */
package dims

import unit.DpValue

object DpAppender {
    /** Appends the Dp description of the value, then the label of the field that follows it. */
    @JvmStatic
    fun append(value: Float, sb: StringBuilder, nextLabel: String) {
        sb.append(DpValue.describe(value))
        sb.append(nextLabel)
    }
}
