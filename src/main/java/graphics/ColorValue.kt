/*
 * Rebuilds Compose colors from their packed long values so Java code can compare and print them.
 */
package graphics

import androidx.compose.ui.graphics.Color

/** Java access to Compose colors held as their packed long value. */
object ColorValue {
    @JvmStatic
    fun valuesEqual(a: Long, b: Long): Boolean = Color(a.toULong()) == Color(b.toULong())

    @JvmStatic
    fun describe(value: Long): String = Color(value.toULong()).toString()
}
