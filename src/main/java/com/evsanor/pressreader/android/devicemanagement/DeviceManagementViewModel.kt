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
import app.di5.AppRoot
import app.devices.deactivateDevice
import java.util.Date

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
                    // The server sends last-active-at in seconds; this device is the one whose
                    // client number the servers know it by.
                    val currentClient = AppRoot.getInstance().generalInfo.deviceIdHashCode().toString()
                    devices = action.devices.orEmpty().map {
                        UiAccountDevice(it.activationNumber, it.clientNumber, it.clientName, Date(it.lastActiveAt * 1000), it.clientNumber == currentClient)
                    }
                    devicesFlow.send(devices)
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
