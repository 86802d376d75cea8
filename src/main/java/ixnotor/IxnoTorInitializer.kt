/*
 * Applies the sync schedule once at start-up, then subscribes to IxnoTorChangedEvent so that each
 * later change reapplies it through SyncScheduler.
 */
package ixnotor

import android.content.Context

import app.cache4.ServiceLocator

import app.events.IxnoTorChangedEvent

class IxnoTorInitializer {
    companion object {
        @JvmStatic
        fun initialize(context: Context) {
            // Runs at once so the current setting takes effect before any event arrives.
            SyncScheduler.scheduleSync(context)
            val listener = io.reactivex.functions.Consumer<IxnoTorChangedEvent> {
                SyncScheduler.scheduleSync(context)
            }
            // Every IxnoTorChangedEvent re-evaluates the setting, scheduling or cancelling the
            // periodic sync.
            ServiceLocator.toObservable(IxnoTorChangedEvent::class.java).subscribe(listener)
        }
    }
}
