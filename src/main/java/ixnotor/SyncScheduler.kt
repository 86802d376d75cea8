/*
 * Turns the auto_delivery preference into WorkManager state. When it is true, finished work is
 * pruned, all work is cancelled, and an hourly DQSyncWorker is enqueued under a unique name. When
 * it is false, only that named work is cancelled. Calling it again after each change keeps the
 * schedule matched to the setting.
 */
package ixnotor

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import app.di5.AppRoot

import com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncWorker

import java.util.concurrent.TimeUnit

class SyncScheduler {
    companion object {

        private const val SYNC_WORK_NAME = "sync_work"

        @JvmStatic
        fun scheduleSync(context: Context) {
            val workManager = WorkManager.getInstance(context)
            val isIxnoTor = AppRoot.getInstance().userSettings.preferences.getBoolean("auto_delivery", false)

            if (isIxnoTor) {
                // pruneWork clears records of finished work; cancelAllWork cancels every request
                // of the app, not only the sync.
                workManager.pruneWork()
                workManager.cancelAllWork()
                // hourly sync, only while a network connection is available
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val request = PeriodicWorkRequest.Builder(DQSyncWorker::class.java, 1, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .build()
                // REPLACE swaps any existing sync_work for this new request.
                workManager.enqueueUniquePeriodicWork(SYNC_WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, request)
            } else {
                workManager.cancelUniqueWork(SYNC_WORK_NAME)
            }
        }
    }
}
