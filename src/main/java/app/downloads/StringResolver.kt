/*
 * Looks up string resources by id through the held Android context.
 */
package app.downloads

import android.content.Context

class StringResolver(val context: Context) {

    fun getString(id: Int): String = context.getString(id)
}
