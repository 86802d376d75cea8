/*
 * Sends true, tries setServerMode, then sends false on messageChannel. Failures are only logged,
 * so the false still follows.
 */
package app.settings3

import timber.log.Timber

suspend fun updateService(viewModel: SettingsAllViewModel, service: String) {
    viewModel.messageChannel.send(true)
    try {
        viewModel.debugRepository.setServerMode(service)
    } catch (e: Exception) {
        Timber.d(e)
    }
    viewModel.messageChannel.send(false)

}
