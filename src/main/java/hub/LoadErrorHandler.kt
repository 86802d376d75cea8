/*
 * Logs a failed hub load through Timber, together with the service name.
 */
package hub

import app.hubstate.PublicationsHubViewModel
import io.reactivex.functions.Consumer
import timber.log.Timber

/** A failed load of the home hub is logged; the hub keeps what it shows. */
class LoadErrorHandler(private val viewModel: PublicationsHubViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // This only logs; nothing shown on screen changes here.
        Timber.e(error, "hub load failed for %s", viewModel.serviceName)
    }
}
