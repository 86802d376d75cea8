package app.ui.effects

import androidx.compose.ui.Modifier

/**
 * Chains the block's modifier, built on an empty Modifier, only when condition is true.
 */
fun Modifier.applyIf(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier {
    return if (condition) {
        then(modifier(Modifier))
    } else {
        this
    }
}
