/*
 * Restarts the service through the debug repository between true and false messages on
 * messageChannel; a thrown Exception is only logged.
 */
package app.settings3

import timber.log.Timber

internal suspend fun SettingsAllViewModel.resetActivation() {
    messageChannel.send(true)
    try {
        debugRepository.restartService()
    } catch (thr: Exception) {
        Timber.d(thr)
    }
    messageChannel.send(false)
}
