/*
 * When run, pushes the status of the pair's first StatusItem into the hub's statusSubject; only
 * the first element is read.
 */
package app.publications.hub

import android.util.Pair
import app.geo2.StatusItem

class StatusRefreshRunnable(
    private val viewModel: HubViewModel,
    private val statusPair: Pair<StatusItem, *>,
) : Runnable {
    override fun run() {
        viewModel.statusSubject.onNext(statusPair.first.status)
    }
}
