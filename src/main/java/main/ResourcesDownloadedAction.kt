/*
 * Logs at debug level when run and does nothing else.
 */
package main

import io.reactivex.functions.Action
import timber.log.Timber

/** Runs when the start-up resource download has finished. */
class ResourcesDownloadedAction : Action {
    override fun run() {
        Timber.d("resources downloaded")
    }
}
