/*
 * Supplies a composable modifier factory that paints the current theme's background color as a
 * rectangle, read from ThemeColors.localColors during composition.
 */
package app.ui.effects

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import theme.ThemeColors
import theme.background

object ThemeColorModifier {
    val instance: @Composable Modifier.() -> Modifier = {
        val themeColors = ThemeColors.localColors.current
        background(themeColors.background, RectangleShape)
    }
}
