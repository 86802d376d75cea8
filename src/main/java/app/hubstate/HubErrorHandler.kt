package app.hubstate

import app.publications.hub.CallbackConsumerF
import io.reactivex.Flowable
import callbacks.HubErrorCallback

/**
 * Routes every error from the stream to a hub error callback tagged with 1; its timer signals the retry.
 */
class HubErrorHandler(val owner: PublicationsHubViewModel) :
    Function1<Flowable<Throwable>, Any?> {
    override fun invoke(errors: Flowable<Throwable>): Any? {
        return errors
            .flatMap(CallbackConsumerF(HubErrorCallback(1, owner)))
    }
}
