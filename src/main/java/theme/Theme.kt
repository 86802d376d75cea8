/*
 * Wraps content in the app theme. It picks a colour scheme from the system night-mode bits,
 * publishes that scheme and a default ripple through composition locals, and maps its fields onto
 * a Material 3 light or dark scheme. Composables read the full custom scheme through
 * ThemeColors.current, while Material components get only the nine mapped roles.
 */
package theme

import android.content.res.Configuration

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration as DefaultRipple
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme

/**
 * The default follows night mode: uiMode is masked with UI_MODE_NIGHT_MASK so other bits are
 * ignored, and night gives a dark scheme built here with isLight false, otherwise lightColors(). A
 * scheme passed in skips this check.
 */
@Composable
fun appTheme(
    colors: ColorScheme = if ((LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) ColorScheme(
        false,
        Color(0xFF2BC48C),
        Color(0xFF1E342B),
        Color(0xFFFFFFFF),
        Color(0xFF1C1A1A),
        Color(0xFF121213),
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF),
        Color(0xFF1E342B),
        Color(0xFFFFFFFF),
        Color(0xFFD73138),
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF),
        Color(0xFF2D2B2B),
        Color(0xFF858585),
        Color(0xFF353434),
        Color(0xFF8A8A8A),
        Color(0xFF121213),
        Color(0x26FFFFFF)
    ) else ThemeColors.lightColors(),
    content: @Composable () -> Unit
) {
    // Both locals are provided outside MaterialTheme, so everything inside it sees them.
    CompositionLocalProvider(
        RippleLocal.localRipple provides DefaultRipple(),
        ThemeColors.localColors provides (colors)
    ) {
        // isLight, not the system mode, picks lightColorScheme or darkColorScheme, so a light
        // scheme passed in at night still yields a light Material scheme; roles not listed keep
        // Material defaults.
        MaterialTheme(
            colorScheme = if (colors.isLight) lightColorScheme(
                    primary = colors.primary,
                    onPrimary = colors.onPrimary,
                    secondary = colors.secondary,
                    onSecondary = colors.onSecondary,
                    background = colors.background,
                    onBackground = colors.onBackground,
                    surface = colors.surface,
                    onSurface = colors.onSurface,
                    error = colors.error
                ) else darkColorScheme(
                    primary = colors.primary,
                    onPrimary = colors.onPrimary,
                    secondary = colors.secondary,
                    onSecondary = colors.onSecondary,
                    background = colors.background,
                    onBackground = colors.onBackground,
                    surface = colors.surface,
                    onSurface = colors.onSurface,
                    error = colors.error
                ),
            typography = ThemeTypography.typography,
            content = content
        )
    }
}
