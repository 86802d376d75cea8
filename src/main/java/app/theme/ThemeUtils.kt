/*
 * Reads the night bits of the context's configuration; the other three methods are aliases that
 * all call isNightMode.
 */
package app.theme

import android.content.Context
import android.content.res.Configuration

/**
 * Whether the given context shows the night (dark) theme; callers ask it under several names.
 */
object ThemeUtils {
    /**
     * Masking drops the UI-mode type bits, so only UI_MODE_NIGHT_YES counts; an undefined night
     * mode reads as not night.
     */
    @JvmStatic
    fun isNightMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    @JvmStatic
    fun isDarkMode(context: Context): Boolean = isNightMode(context)

    @JvmStatic
    fun isDark(context: Context): Boolean = isNightMode(context)

    @JvmStatic
    fun isDarkTheme(context: Context): Boolean = isNightMode(context)
}
