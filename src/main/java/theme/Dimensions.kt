package theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The catalog screens' paddings, on the app's spacing scale (Spacings: 8dp small, 16dp medium). */
class Dimensions(
    val contentPadding: Dp = 16.dp,
    val screenPadding: Dp = 16.dp,
    val itemSpacing: Dp = 8.dp,
    val textPadding: Dp = 8.dp,
)

/** The dimensions the composables read; the defaults, as no theme provides others. */
val LocalDimensions = staticCompositionLocalOf { Dimensions() }
