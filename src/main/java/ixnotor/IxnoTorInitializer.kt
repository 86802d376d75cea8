package ixnotor

import android.content.Context

import app.cache4.ServiceLocator

import app.events.ActionItemContent

class IxnoTorInitializer {
    companion object {
        @JvmStatic
        fun initialize(context: Context) {
            // Runs once at startup so the sync state matches the saved setting before any event
            // arrives.
            SyncScheduler.scheduleSync(context)
            val listener = io.reactivex.functions.Consumer<ActionItemContent> {
                SyncScheduler.scheduleSync(context)
            }
            // Every ActionItemContent event re-evaluates the setting, scheduling or cancelling the
            // periodic sync.
            ServiceLocator.toObservable(ActionItemContent::class.java).subscribe(listener)
        }
    }
}
