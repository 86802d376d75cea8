/*
 * Kind 0 passes each value to a function held in target. Any other kind reads a ManualSignInEvent
 * and asks the TrialPresenter target to check eligibility, but only when the event's service
 * exists, is authorized and is active.
 */
package app.feed

import app.events2.ManualSignInEvent
import io.reactivex.functions.Consumer
import trial.TrialPresenter

class SwitchingConsumer(val kind: Int, val target: Any) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        when(kind) {
            0 -> (target as (Any?) -> Unit).invoke(t)
            else -> {
                val event = t as ManualSignInEvent
                val presenter = target as TrialPresenter
                val service = event.service

                if (service != null && service.isAuthorized && (service.isActive())) {
                    presenter.checkEligibility(true)
                }
            }
        }
    }
}
