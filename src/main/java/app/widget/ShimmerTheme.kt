package app.widget

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.glance.color.ColorProviders
import androidx.glance.material3.ColorProviders

/**
 * Light and dark color pairs used by the widget shimmer placeholders.
 */
object ShimmerTheme {
    // Each role pairs the same role of the default light and dark palettes; the widget background
    // is derived from the secondary container of each.
    @JvmField
    val shimmerColors: ColorProviders = ColorProviders(lightColorScheme(), darkColorScheme())
}
