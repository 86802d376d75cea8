/*
 * Each HTTP log line becomes one Timber debug call under the Network tag.
 */
package app.logs

import timber.log.Timber

/**
 * Hands the HTTP log lines of the delivery queue client to the app's Timber log at debug level.
 */
class NetworkLogger : FileLogger {
    override fun log(message: String) {
        Timber.tag("Network").d(message)
    }
}
