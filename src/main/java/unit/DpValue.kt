package unit

import androidx.compose.ui.unit.Dp

/** Java access to Compose Dp values held as their float value. */
object DpValue {
    @JvmStatic
    fun valuesEqual(a: Float, b: Float): Boolean = Dp(a) == Dp(b)

    @JvmStatic
    fun describe(value: Float): String = Dp(value).toString()
}
