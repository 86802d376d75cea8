package app.devices

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.rx.sendValue
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel
import com.evsanor.pressreader.android.devicemanagement.DeviceState

/**
 * Deactivates the target device and removes it from the device list.
 * On failure an error state is published and the error is logged.
 */
internal fun DeviceManagementViewModel.deactivateDevice(
    deviceId: String,
    deviceName: String,
    arguments: Bundle?
) {
    try {
        deviceService.unregisterDevice(
            deviceId,
            deviceName,
            arguments?.getString("username")
        )
        // Drops every entry whose activation number matches the removed id, so the local list
        // stays in step with the server without reloading it.
        devices = devices.filter { it.activationNumber != deviceId }
        // Published reversed, the same order loadDeviceList uses, so the UI ordering does not
        // change after a removal.
        devicesFlow.sendValue(viewModelScope, devices.asReversed())
        actionsFlow.sendValue(viewModelScope, DeviceState.Idle)
    } catch (t: Throwable) {
        // Any failure, including one thrown before the list is touched, leaves the device list
        // unchanged and only reports an error.
        actionsFlow.sendValue(viewModelScope, DeviceState.Error(false))
        timber.log.Timber.e(t)
    }
}
