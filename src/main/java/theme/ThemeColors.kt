/*
 * Keeps the app's custom colour scheme in a composition local whose fallback is the light palette,
 * and exposes it to composables as current.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

object ThemeColors {
    /**
     * Unlike the static local for ripples, compositionLocalOf recomposes only the readers when the
     * provided scheme changes.
     */
    val localColors = compositionLocalOf<ColorScheme> { lightColors() }

    /** The scheme appTheme provides, as the composables read it. */
    val current: ColorScheme
        @Composable
        @ReadOnlyComposable
        get() = localColors.current

    /**
     * Builds a new light scheme on every call, with isLight true as the first argument.
     */
    fun lightColors() = ColorScheme(
        true,
        Color(0xFF2BC48C),
        Color(0xFF1E342B),
        Color(0xFFFFFFFF),
        Color(0xFFF9F9F9),
        Color(0xFFFFFFFF),
        Color(0xFF000000),
        Color(0xFFFFFFFF),
        Color(0xFF000000),
        Color(0xFFFFFFFF),
        Color(0xFF000000),
        Color(0xFFD73138),
        Color(0xFFFFFFFF),
        Color(0xFF575757),
        Color(0xFFE6E6E6),
        Color(0xFF797979),
        Color(0xFFD0D0D0),
        Color(0xFF5E5E5E),
        Color(0xFFF9F9F9),
        Color(0xFFEDEDED)
    )
}
