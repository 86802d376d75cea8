/*
 * Sends true on messageChannel, then the hotzone update result on stateChannel (null becomes
 * false), then false.
 */
package app.settings3

suspend fun updateHotspot(viewModel: SettingsAllViewModel, checked: Boolean) {
    viewModel.messageChannel.send(true)
    viewModel.stateChannel.send(viewModel.hotzoneRepository.updateHotzoneStatus(checked) ?: false)
    viewModel.messageChannel.send(false)
}
