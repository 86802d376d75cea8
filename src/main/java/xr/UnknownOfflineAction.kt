/*
 * Rebuilds an offline action from a cursor row, keeping the row's stored type code, row id, item
 * and JSON data without needing a matching subclass.
 */
package xr

import android.database.Cursor
import com.google.gson.JsonParser

/** A stored action of a type code this version does not know; it keeps the row as it is. */
class UnknownOfflineAction(cursor: Cursor) : OfflineAction() {
    /**
     * Initialized before the init block runs, so getType returns the row's own code.
     */
    private val type: Int = cursor.getInt(cursor.getColumnIndexOrThrow("action_type"))

    init {
        actionId = cursor.getLong(cursor.getColumnIndexOrThrow("action_id"))
        actionOnItem = cursor.getString(cursor.getColumnIndexOrThrow("action_on_item"))
        // A null action_data leaves data as an empty object; text that is not a JSON object makes
        // asJsonObject throw IllegalStateException.
        cursor.getString(cursor.getColumnIndexOrThrow("action_data"))?.let {
            data = JsonParser.parseString(it).asJsonObject
        }
    }

    override fun getType(): Int = type
}
