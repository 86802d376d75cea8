package app.hubstate

import app.publications.hub.CallbackConsumerF
import ax.g_2
import callbacks.HubErrorCallback

/**
 * Routes every error from the stream to a hub error callback tagged with 1.
 */
class HubErrorHandler(val owner: PublicationsHubViewModel) :
    Function1<g_2<Throwable>, Any?> {
    override fun invoke(errors: g_2<Throwable>): Any? {
        return errors
            .j(CallbackConsumerF(HubErrorCallback(1, owner))).f()
    }
}
