/*
 * Holds a static composition local whose default value is a plain RippleConfiguration.
 */
package theme

import androidx.compose.material3.RippleConfiguration as DefaultRipple
import androidx.compose.runtime.staticCompositionLocalOf

object RippleLocal {
    val localRipple = staticCompositionLocalOf { DefaultRipple() }
}
