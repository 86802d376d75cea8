/*
 * An Rx Action that, when run, stores the action's data under the collection's offline id.
 */
package app.social

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.functions.Action
import offline.OfflineActionDbAdapter
import xr.OfflineAction

/**
 * For a collection created offline: writes the action's data over the data of its stored create
 * action (whose row id is the collection's offline id), so the next sync creates it as edited.
 */
class CollectionCacheUpdate(
    private val action: OfflineAction,
    private val collection: Collection
) : Action {
    override fun run() {
        // The !! throws NullPointerException when offlineId is null, so only collections created
        // offline may use this.
        OfflineActionDbAdapter.updateActionData(action, collection.offlineId!!)
    }
}
