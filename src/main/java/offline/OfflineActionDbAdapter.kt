/*
 * Stores and reads queued offline actions in the offline_actions SQLite table of the app's shared
 * database. Inserts and full updates build their row with OfflineActionValues, while
 * updateActionData rewrites only the JSON payload column. Reads go through
 * OfflineActionValues.queryAction and then actionFromCursor. actionFromCursor picks a concrete
 * action class by type code and fills in its id, target item and parsed JSON data from the row.
 * The write methods log database errors and return -1 instead of throwing.
 */
package offline

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteException
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.Service
import app.di5.AppRoot
import json.JsonUtils
import app.logging.Logger2
import xr.ArticleDataOfflineAction
import xr.ArticleOfflineAction
import xr.FeedOfflineAction
import xr.IssueOfflineAction
import xr.ItemOfflineAction
import xr.OfflineAction
import xr.PageOfflineAction
import xr.SectionOfflineAction
import xr.ServiceOfflineAction
import xr.UnknownOfflineAction
import yr.OfflineActionValues

/**
 * The object holds no state. Each write method fetches the database from AppRoot on every call, so
 * no method keeps a connection.
 */
object OfflineActionDbAdapter {

    /**
     * Returns the new row id from SQLiteDatabase.insert. It returns -1 when no database is
     * available, when insert itself reports failure with -1, or when a caught exception is logged.
     */
    @JvmStatic
    fun insertAction(service: Service, action: OfflineAction): Long {
        val db = AppRoot.getInstance().dataStorage.getDatabase()
        var id: Long = -1
        if (db != null) {
            val cv = OfflineActionValues.createContentValues(service, action)
            try {
                id = db.insert("offline_actions", null, cv)
            } catch (e: SQLiteException) {
                // The item id goes into the message so the failed action can be found in the logs.
                val msg = "Inserting action for item " + action.getItemId() + " into DB failed"
                Logger2.log.tag("OfflineActionDbAdapter")
                Logger2.log.e(e, msg)
            } catch (e: Exception) {
                // Any other exception is logged without the tag or message and still yields -1.
                Logger2.e(e)
            }
        }
        return id
    }

    /**
     * Looks up the stored row for the given action and rebuilds it using the given action's type
     * code. It returns null when the query gives no cursor or no rows, and it reads only the first
     * row.
     */
    @JvmStatic
    fun getAction(service: Service, action: OfflineAction): OfflineAction? {
        // A null cursor here is handled the same way as an empty result.
        val cursor = OfflineActionValues.queryAction(service, action)
        var offlineAction: OfflineAction? = null
        if (cursor != null && cursor.moveToFirst()) {
            offlineAction = actionFromCursor(action.getType(), cursor)
            cursor.close()
        } else {
            // An empty cursor is closed too, while a null cursor needs no close.
            cursor?.close()
        }
        return offlineAction
    }

    /**
     * Builds the action of the given type from the current cursor row.
     */
    @JvmStatic
    fun actionFromCursor(actionCode: Int, cursor: Cursor): OfflineAction {
        // Type codes 1 to 8 each map to one action class, and any other code falls through to
        // UnknownOfflineAction. The cursor must already be positioned on a row.
        when (actionCode) {
            1 -> {
                val offlineAction = IssueOfflineAction()
                // getColumnIndex returns -1 for an absent column, so these reads rely on the query
                // selecting service_id, action_id, action_on_item and action_data.
                val colServiceId =
                    cursor.getColumnIndex("service_id")
                val colActionId =
                    cursor.getColumnIndex("action_id")
                val colActionOnItemId =
                    cursor.getColumnIndex("action_on_item")
                val colActionData =
                    cursor.getColumnIndex("action_data")
                var service = AppRoot.getInstance().serviceManager
                    .findService(cursor.getLong(colServiceId))
                if (service == null) {
                    service = AppRoot.getInstance().serviceManager.getCurrentService()
                }
                offlineAction.actionId = cursor.getLong(colActionId)
                offlineAction.actionOnItem = cursor.getString(colActionOnItemId)
                // asJsonObject throws IllegalStateException when the stored text parses to
                // something other than a JSON object.
                offlineAction.data = JsonParser().parse(
                    cursor.getString(colActionData)
                ).asJsonObject
                JsonUtils.getString(offlineAction.data, "issue_id", "")
                return offlineAction
            }
            2 -> {
                // Type 2 reads the same four columns as type 1, into an ArticleOfflineAction.
                val offlineAction = ArticleOfflineAction()
                val colServiceId =
                    cursor.getColumnIndex("service_id")
                val colActionId =
                    cursor.getColumnIndex("action_id")
                val colActionOnItemId =
                    cursor.getColumnIndex("action_on_item")
                val colActionData =
                    cursor.getColumnIndex("action_data")
                var service = AppRoot.getInstance().serviceManager
                    .findService(cursor.getLong(colServiceId))
                if (service == null) {
                    service = AppRoot.getInstance().serviceManager.getCurrentService()
                }
                offlineAction.actionId = cursor.getLong(colActionId)
                offlineAction.actionOnItem = cursor.getString(colActionOnItemId)
                offlineAction.data = JsonParser().parse(
                    cursor.getString(colActionData)
                ).asJsonObject
                JsonUtils.getString(offlineAction.data, "article_id", "")
                return offlineAction
            }
            3 -> {
                // Type 3 reads the same columns as type 1, into an ItemOfflineAction.
                val offlineAction = ItemOfflineAction()
                val colServiceId =
                    cursor.getColumnIndex("service_id")
                val colActionId =
                    cursor.getColumnIndex("action_id")
                val colActionOnItemId =
                    cursor.getColumnIndex("action_on_item")
                val colActionData =
                    cursor.getColumnIndex("action_data")
                var service = AppRoot.getInstance().serviceManager
                    .findService(cursor.getLong(colServiceId))
                if (service == null) {
                    service = AppRoot.getInstance().serviceManager.getCurrentService()
                }
                offlineAction.actionId = cursor.getLong(colActionId)
                offlineAction.actionOnItem = cursor.getString(colActionOnItemId)
                offlineAction.data = JsonParser().parse(
                    cursor.getString(colActionData)
                ).asJsonObject
                return offlineAction
            }
            4 -> {
                val offlineAction = ArticleDataOfflineAction(0)
                val colServiceId =
                    cursor.getColumnIndex("service_id")
                val colActionId =
                    cursor.getColumnIndex("action_id")
                // No action_on_item column is read for this type.
                val colDataData =
                    cursor.getColumnIndex("action_data")
                var service = AppRoot.getInstance().serviceManager
                    .findService(cursor.getLong(colServiceId))
                if (service == null) {
                    service = AppRoot.getInstance().serviceManager.getCurrentService()
                }
                offlineAction.actionId = cursor.getLong(colActionId)
                offlineAction.data = JsonParser().parse(
                    cursor.getString(colDataData)
                ).asJsonObject
                // The target item comes from article_id inside the JSON rather than from the
                // action_on_item column.
                offlineAction.actionOnItem = JsonUtils.getString(offlineAction.data, "article_id", "")
                return offlineAction
            }
            5 -> {
                // Type 5 follows the same steps as type 3, into a PageOfflineAction.
                val offlineAction = PageOfflineAction()
                val colServiceId =
                    cursor.getColumnIndex("service_id")
                val colActionId =
                    cursor.getColumnIndex("action_id")
                val colActionOnItemId =
                    cursor.getColumnIndex("action_on_item")
                val colPageData =
                    cursor.getColumnIndex("action_data")
                var service = AppRoot.getInstance().serviceManager
                    .findService(cursor.getLong(colServiceId))
                if (service == null) {
                    service = AppRoot.getInstance().serviceManager.getCurrentService()
                }
                offlineAction.actionId = cursor.getLong(colActionId)
                offlineAction.actionOnItem = cursor.getString(colActionOnItemId)
                offlineAction.data = JsonParser().parse(
                    cursor.getString(colPageData)
                ).asJsonObject
                return offlineAction
            }
            6 -> {
                // Type 6 follows the same steps, into a SectionOfflineAction.
                val offlineAction = SectionOfflineAction()
                val colServiceId =
                    cursor.getColumnIndex("service_id")
                val colActionId =
                    cursor.getColumnIndex("action_id")
                val colSectionId =
                    cursor.getColumnIndex("action_on_item")
                val colSectionData =
                    cursor.getColumnIndex("action_data")
                var service = AppRoot.getInstance().serviceManager
                    .findService(cursor.getLong(colServiceId))
                if (service == null) {
                    service = AppRoot.getInstance().serviceManager.getCurrentService()
                }
                offlineAction.actionId = cursor.getLong(colActionId)
                offlineAction.actionOnItem = cursor.getString(colSectionId)
                offlineAction.data = JsonParser().parse(
                    cursor.getString(colSectionData)
                ).asJsonObject
                return offlineAction
            }
            7 -> {
                // Type 7 follows the same steps, into a FeedOfflineAction.
                val offlineAction = FeedOfflineAction()
                val colServiceId =
                    cursor.getColumnIndex("service_id")
                val colActionId =
                    cursor.getColumnIndex("action_id")
                val colFeedIdId =
                    cursor.getColumnIndex("action_on_item")
                val colFeedData =
                    cursor.getColumnIndex("action_data")
                var service = AppRoot.getInstance().serviceManager
                    .findService(cursor.getLong(colServiceId))
                if (service == null) {
                    service = AppRoot.getInstance().serviceManager.getCurrentService()
                }
                offlineAction.actionId = cursor.getLong(colActionId)
                offlineAction.actionOnItem = cursor.getString(colFeedIdId)
                offlineAction.data = JsonParser().parse(
                    cursor.getString(colFeedData)
                ).asJsonObject
                return offlineAction
            }
            8 -> {
                // Type 8 has no target item. Only action_id and action_data are read, and
                // actionOnItem is not set here.
                val offlineAction: OfflineAction = ServiceOfflineAction()
                val colServiceId =
                    cursor.getColumnIndex("service_id")
                val colActionId =
                    cursor.getColumnIndex("action_id")
                val colServiceData =
                    cursor.getColumnIndex("action_data")
                var service = AppRoot.getInstance().serviceManager
                    .findService(cursor.getLong(colServiceId))
                if (service == null) {
                    service = AppRoot.getInstance().serviceManager.getCurrentService()
                }
                offlineAction.actionId = cursor.getLong(colActionId)
                offlineAction.data = JsonParser().parse(
                    cursor.getString(colServiceData)
                ).asJsonObject
                return offlineAction
            }
        }
        // An unrecognised code, including 0 or a negative one, is not an error: the cursor is
        // handed to UnknownOfflineAction as it is.
        return UnknownOfflineAction(cursor)
    }

    /**
     * Overwrites every column built by OfflineActionValues on the row whose action_id equals id.
     * It returns the number of rows changed, which is 0 if none match, or -1 when the database is
     * missing or an exception is logged.
     */
    @JvmStatic
    fun updateAction(service: Service, action: OfflineAction, id: Long): Long {
        val db = AppRoot.getInstance().dataStorage.getDatabase()
        var affectedRowNumber: Long = -1
        if (db != null) {
            val cv = OfflineActionValues.createContentValues(service, action)
            try {
                // update returns an Int row count, which is widened to Long so it shares the -1
                // sentinel with insertAction.
                affectedRowNumber = db.update(
                    "offline_actions",
                    cv, "action_id=" + id, null
                )
                    .toLong()
            } catch (e: SQLiteException) {
                val msg = "Updating action for item " + action.getItemId() + " into DB failed"
                Logger2.log.tag("OfflineActionDbAdapter")
                Logger2.log.e(e, msg)
            } catch (e: Exception) {
                Logger2.e(e)
            }
        }
        return affectedRowNumber
    }


    /**
     * Rewrites only action_data with the action's current JSON and leaves the other columns
     * untouched. Its return values follow updateAction.
     */
    @JvmStatic
    fun updateActionData(
        action: OfflineAction,
        id: Long
    ): Long {
        val db = AppRoot.getInstance().dataStorage.getDatabase()
        var affectedRowNumber: Long = -1
        if (db != null) {
            val cv = ContentValues()
            // For example, data {"page":3} is stored as the text {"page":3}, the same form that
            // actionFromCursor parses back into a JsonObject.
            cv.put("action_data", action.data.toString())
            try {
                affectedRowNumber = db.update(
                    "offline_actions",
                    cv, "action_id=" + id, null
                )
                    .toLong()
            } catch (e: SQLiteException) {
                val msg = "Updating action for item " + action.getItemId() + " into DB failed"
                Logger2.log.tag("OfflineActionDbAdapter")
                Logger2.log.e(e, msg)
            } catch (e: Exception) {
                Logger2.e(e)
            }
        }
        return affectedRowNumber
    }


}
