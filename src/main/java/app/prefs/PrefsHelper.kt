/*
 * Helper for one-value SharedPreferences writes that Java can call statically through JvmStatic.
 */
package app.prefs

import android.content.SharedPreferences

object PrefsHelper {
    /** Stores one boolean, written in the background (apply). */
    @JvmStatic
    fun putBoolean(prefs: SharedPreferences, key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
