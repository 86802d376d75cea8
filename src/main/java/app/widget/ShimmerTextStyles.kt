/*
 * Fixed Glance text styles for the shimmer widgets. Each takes its colour from
 * ShimmerTheme.shimmerColors, so it follows the light or dark palette. TopNewsWidget draws
 * headlines in subtitleStyle and section titles in captionStyle.
 */
package app.widget

import androidx.compose.ui.unit.sp
import androidx.glance.text.FontWeight
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle

/**
 * Text styles for shimmer widgets, built from ShimmerTheme colors, so that class loads first.
 */
object ShimmerTextStyles {
    @JvmField
    val titleStyle = TextStyle(color = ShimmerTheme.shimmerColors.onPrimary, fontSize = 22.sp, fontWeight = FontWeight.Normal)

    @JvmField
    val subtitleStyle = TextStyle(color = ShimmerTheme.shimmerColors.onBackground, fontSize = 16.sp, fontWeight = FontWeight.Medium)

    // Body is the only style with its own text alignment.
    @JvmField
    val bodyStyle = TextStyle(
        color = ShimmerTheme.shimmerColors.primary,
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Start
    )

    // Caption differs from body only by weight 500 and no own alignment.
    @JvmField
    val captionStyle = TextStyle(color = ShimmerTheme.shimmerColors.primary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
}
