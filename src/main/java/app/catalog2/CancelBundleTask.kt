/*
 * An Rx Action whose run throws UnsupportedOperationException on every call, so a Completable
 * built from it always ends with that error.
 */
package app.catalog2

import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Action

/**
 * Cancels one of the user's bundles on the service. The code names no request that cancels a
 * bundle, so nothing is cancelled: the task fails and the caller shows its error.
 */
class CancelBundleTask(private val bundleId: Int, private val service: Service?) : Action {
    override fun run() {
        throw UnsupportedOperationException()
    }
}
