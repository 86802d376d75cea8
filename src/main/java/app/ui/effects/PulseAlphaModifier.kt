package app.ui.effects

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import theme.ThemeColors
import theme.background
import androidx.compose.animation.core.FastOutLinearInEasing

/**
 * Fades the theme background alpha from 1 to 0.5 and back, one second each way, forever.
 */
object PulseAlphaModifier {
    val instance: @Composable Modifier.() -> Modifier = {
        val infiniteTransition = rememberInfiniteTransition()
        val alpha by
        infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 0.5f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000, easing = FastOutLinearInEasing),
                repeatMode = RepeatMode.Reverse
            )
        )
        val themeColors = ThemeColors.localColors.current
        background(themeColors.background.copy(alpha = alpha), RectangleShape)
    }
}
