package theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

object ThemeTypography {
    /** The Material type scale appTheme installs, built in TypographyTokens. */
    val typography: Typography get() = TypographyTokens.textStyles

    /**
     * Java access to the TextStyle constructor. Sizes come as the packed longs TextUnitKt.getSp and
     * getEm give Java: the unit type in the high bits, the float bits in the low 32.
     */
    @JvmStatic
    fun textStyle(fontSize: Long, fontWeight: FontWeight, fontFamily: FontFamily, letterSpacing: Long, lineHeight: Long): TextStyle =
        TextStyle(
            fontSize = textUnit(fontSize),
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            letterSpacing = textUnit(letterSpacing),
            lineHeight = textUnit(lineHeight)
        )

    /** Java access to TextStyle.copy with another weight and family. */
    @JvmStatic
    fun copy(style: TextStyle, fontWeight: FontWeight, fontFamily: FontFamily): TextStyle =
        style.copy(fontWeight = fontWeight, fontFamily = fontFamily)

    private fun textUnit(packed: Long): TextUnit =
        TextUnit(Float.fromBits(packed.toInt()), TextUnitType(packed and 0xFF00000000L))
}
