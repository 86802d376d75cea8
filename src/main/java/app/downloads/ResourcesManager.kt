package app.downloads

import android.content.Context
import androidx.annotation.StringRes

/**
 * Reads the app's strings for code that holds no Context of its own.
 */
class ResourcesManager(private val context: Context) {
    fun getString(@StringRes id: Int): String = context.getString(id)
}
