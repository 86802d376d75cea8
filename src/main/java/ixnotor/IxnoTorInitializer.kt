package ixnotor

import android.content.Context

import app.cache4.ServiceLocator

import app.events.ActionItemContent

import com.google.firebase.messaging.y_2

class IxnoTorInitializer {
    companion object {
        @JvmStatic
        fun initialize(context: Context) {
            // Runs once at startup so the sync state matches the saved setting before any event
            // arrives.
            SyncScheduler.scheduleSync(context)
            val listener = (y_2(object : (ActionItemContent) -> Unit {
                override fun invoke(it: ActionItemContent) {
                    SyncScheduler.scheduleSync(context)
                }
            }))
            // Every ActionItemContent event re-evaluates the setting, scheduling or cancelling the
            // periodic sync.
            ServiceLocator.toObservable(ActionItemContent::class.java).subscribe(listener)
        }
    }
}
