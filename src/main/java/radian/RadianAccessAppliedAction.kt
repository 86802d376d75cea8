/*
 * An Rx Action with no state, so one instance can be handed to any completion callback such as
 * doOnComplete or subscribe.
 */
package radian

import app.di5.AppRoot
import io.reactivex.functions.Action

/**
 * Runs once a hotspot link has granted access: the hotspot status is fetched again (and its
 * refresh announced), so the screens show the new access.
 */
class RadianAccessAppliedAction : Action {
    override fun run() {
        AppRoot.getInstance().widgets.fetchStatus(true)
    }
}
