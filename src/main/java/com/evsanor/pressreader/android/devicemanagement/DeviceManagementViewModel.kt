package com.evsanor.pressreader.android.devicemanagement

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AuthorizationChecker
import app.rx.sendValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.logging.Logger2 as Logger
import app.account.devices.UiAccountDevice
import app.devices.deactivateDevice
import app.devices.loadDeviceList

class DeviceManagementViewModel(
    context: Context,
) : ViewModel() {

    internal val deviceService = AuthorizationChecker(context, false)

    var devices: List<UiAccountDevice> = emptyList()

    internal val devicesFlow = Channel<List<UiAccountDevice>>()
    val devicesState = devicesFlow.receiveAsFlow()

    /**
     * Conflated, so only the latest state is kept when nobody collects; intermediate Busy sends
     * are dropped.
     */
    internal val actionsFlow = Channel<DeviceState>(Channel.CONFLATED)
    val actionsState = actionsFlow.receiveAsFlow()

    init {
        // Starts in Busy so the status view shows until something else is sent.
        actionsFlow.sendValue(viewModelScope, DeviceState.Busy)
    }

    fun onDispatchAction(action: DeviceAction) {
        Logger.log(action.toString())
        when (action) {
            is DeviceAction.DevicesLoaded -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Runs on IO and overwrites devices on each load; concurrent loads replace
                    // each other in completion order.
                    // The list the arguments hold, else the account's activations from the server;
                    // the status view goes once they are shown.
                    loadDeviceList(action.devices?.let { ArrayList(it) })
                }
            }
            is DeviceAction.DeactivateAction -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Busy is sent before deactivate so the status view appears while the call
                    // runs.
                    actionsFlow.send(DeviceState.Busy)
                    deactivateDevice(action.activationNumber, action.clientNumber, action.extras)
                }
            }
        }
    }
}
