/*
 * Reads the night bits of the current configuration's uiMode; both undefined and not-night count
 * as light.
 */
package nightmode

import android.content.Context
import android.content.res.Configuration

object ThemeUtils {
    /** Whether the context shows the dark (night) theme. */
    @JvmStatic
    fun isDarkTheme(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
