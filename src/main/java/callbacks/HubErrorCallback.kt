/*
 * Maps any error, whatever it is, to a Flowable timer that emits 0L once after two seconds and
 * then completes.
 */
package callbacks

import app.hubstate.PublicationsHubViewModel
import io.reactivex.Flowable
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/** The hub's service setup failed (kind 1): it is tried again two seconds later. */
class HubErrorCallback(kind: Int, owner: PublicationsHubViewModel) : (Throwable) -> Publisher<Long> {
    override fun invoke(error: Throwable): Publisher<Long> = Flowable.timer(2, TimeUnit.SECONDS)
}
