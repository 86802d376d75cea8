/*
 * Two actions the device screen hands its view model: deactivating one device by its numbers, and
 * delivering an optional device list.
 */
package com.evsanor.pressreader.android.devicemanagement

import android.os.Bundle
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice

sealed interface DeviceAction {

    class DeactivateAction(
        val extras: Bundle? = null,
        val activationNumber: String,
        val clientNumber: String,
    ) : DeviceAction

    class DevicesLoaded(val devices: List<AccountDevice>?) : DeviceAction
}
