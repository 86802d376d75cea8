/*
 * A completion action that does nothing when the hub load ends.
 */
package hub

import io.reactivex.functions.Action

/** The home hub's first load has finished; its results arrive through the view model's data. */
object LoadCompletedCallback : Action {
    override fun run() {}
}
