/*
 * A Callable that saves an offline action, either updating the row with the given id or inserting
 * a new row.
 */
package app.social

import com.evsanor.pressreader.android.core.Service
import offline.OfflineActionDbAdapter
import xr.OfflineAction
import java.util.concurrent.Callable

/** Stores the action over the stored row with that id, or as a new row without one; returns the row id. */
class ActionIdCall(
    private val actionId: Long?,
    private val service: Service,
    private val action: OfflineAction
) : Callable<Long> {
    override fun call(): Long {
        // A null id means a new row, and the id that the insert returns is passed back.
        if (actionId == null) {
            return OfflineActionDbAdapter.insertAction(service, action)
        }
        OfflineActionDbAdapter.updateAction(service, action, actionId)
        return actionId
    }
}
