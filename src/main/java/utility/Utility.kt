package utility

import android.content.Context

object Utility {
    /** The id of the app resource of that type and name, or 0 when there is none. */
    @JvmStatic
    fun getIdentifier(context: Context, type: String, name: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
