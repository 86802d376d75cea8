/*
 * Routes an emission by kind: 0 forwards to a stored function, 1 redraws a view, and any other
 * kind reruns a trial presenter's eligibility check.
 */
package app.config

import android.view.View
import app.events2.ServiceUpdateEvent
import io.reactivex.functions.Consumer
import trial.TrialPresenter

class MultiActionConsumer(private val kind: Int, private val target: Any) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> @Suppress("UNCHECKED_CAST") (target as ((Any) -> Unit)).invoke(value)
            // The string's content is not used; any emission just queues a redraw, which
            // postInvalidate allows from any thread.
            1 -> {
                val text = value as String
                val view = target as View
                view.postInvalidate()
            }
            else -> {
                val event = value as ServiceUpdateEvent
                val presenter = target as TrialPresenter
                presenter.checkEligibility(false)
            }
        }
    }
}
