/*
 * Consumer whose action is chosen by kind. Kind 0 posts a ReadingEvent built from the String
 * target and an IntArray item. Kind 1 debounces a HotspotManager status message. Any other kind
 * calls the target lambda with the item.
 */
package app.catalog2

import app.cache4.ServiceLocator
import app.downloads.ServiceReachability
import io.reactivex.functions.Consumer
import app.hotspot.HotspotManager
import app.reading2.ReadingEvent

class TaskDispatcher(val kind: Int, val target: Any?) : Consumer<Any?> {

    override fun accept(t: Any?) {
        when (this.kind) {
            0 -> {
                ServiceLocator.post(ReadingEvent(this.target as String, t as IntArray))
            }
            1 -> {
                val hotspot = this.target as HotspotManager
                val isObserved = hotspot.statusSubject.hasObservers()
                if (isObserved) {
                    val handler = hotspot.messageHandler
                    // Removing pending message 1 before scheduling it again 250 ms out means a
                    // burst of items yields one message, 250 ms after the last item. When the
                    // subject has no observers, nothing is scheduled.
                    handler.removeMessages(1)
                    handler.sendEmptyMessageDelayed(1, 250L)
                }
            }
            else -> {
                val cb = this.target as (Any?) -> Any?
                cb.invoke(t)
            }
        }
    }

}
