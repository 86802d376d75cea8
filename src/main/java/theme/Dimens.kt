package theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Paddings of the catalog screens, taken from the Spacings scale. */
class Dimens(spacings: Spacings = Spacings()) {
    /** Side and top padding of a screen section, the same 16dp as the content padding of its rows. */
    val screenPadding: Dp = spacings.spacingMedium.dp
    val contentPadding: Dp = spacings.spacingMedium.dp
    val textPadding: Dp = spacings.spacingSmall.dp
    val itemSpacing: Dp = spacings.spacingSmall.dp
    /** Top and bottom padding of a row of filters. */
    val verticalPadding: Dp = spacings.spacingSmall.dp
}

val LocalDimens = staticCompositionLocalOf { Dimens() }

/** The same local under the name the catalog screen reads. */
val LocalDimensions get() = LocalDimens

/** The same local under the name the search filters read. */
val ThemeDimensions get() = LocalDimens
