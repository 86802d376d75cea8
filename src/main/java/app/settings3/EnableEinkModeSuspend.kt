/*
 * Sets e-ink mode, sending true before and false after on messageChannel; a thrown Exception is
 * only logged, so false is still sent.
 */
package app.settings3

import timber.log.Timber

internal suspend fun SettingsAllViewModel.enableEinkMode(isChecked: Boolean) {
    messageChannel.send(true)
    try {
        debugRepository.setEinkMode(isChecked)
    } catch (thr: Exception) {
        Timber.d(thr)
    }
    messageChannel.send(false)
}
