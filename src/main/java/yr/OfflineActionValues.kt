/*
 * Maps offline actions to the offline_actions table. createContentValues builds a row from the
 * service id and the action's type, item and JSON data. queryAction finds stored rows with the
 * same service, type and item, and deleteAction removes one row by its id. Both database calls
 * fetch the database from AppRoot each time and do nothing when it is absent.
 */
package yr

import android.content.ContentValues
import android.database.Cursor
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.Service
import xr.OfflineAction

/** The column values of an offline action row, and the query for the stored row of an action. */
object OfflineActionValues {

    @JvmStatic
    fun createContentValues(service: Service, action: OfflineAction): ContentValues {
        val cv = ContentValues()
        cv.put("service_id", service.id)
        cv.put("action_type", action.getType())
        // A null item id is stored as a NULL column value.
        cv.put("action_on_item", action.getItemId())
        // Compact JSON text, which UnknownOfflineAction parses back into an object.
        cv.put("action_data", action.data.toString())
        return cv
    }

    /** The stored row of the same service, type and item, or null without a database. */
    @JvmStatic
    fun queryAction(service: Service, action: OfflineAction): Cursor? {
        val db = AppRoot.getInstance().dataStorage.getDatabase() ?: return null
        // The caller owns the returned cursor and must close it; it holds several rows if the same
        // service, type and item were stored more than once.
        return db.query(
            "offline_actions", null, "service_id=? and action_type=? and action_on_item=?",
            arrayOf(service.id.toString(), action.getType().toString(), action.getItemId().toString()),
            null, null, null
        )
    }

    /** Removes the stored action with that row id from the service's actions; no-op without a database. */
    @JvmStatic
    fun deleteAction(service: Service, actionId: Long) {
        val db = AppRoot.getInstance().dataStorage.getDatabase() ?: return
        // Because service_id must match as well, an id belonging to another service's row deletes
        // nothing.
        db.delete("offline_actions", "service_id=? and action_id=?", arrayOf(service.id.toString(), actionId.toString()))
    }
}
