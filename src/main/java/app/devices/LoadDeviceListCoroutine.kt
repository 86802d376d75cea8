/*
 * Fills the view model's device list, either from the given list or by running a "get-activations"
 * API call, then maps each record to a UI model and publishes it. On the network path the
 * start-element listener, which appends each parsed activation to a local list, must be attached
 * before execute runs. The stored list is then sent reversed on devicesFlow, followed by Idle on
 * actionsFlow.
 */
package app.devices

import androidx.lifecycle.viewModelScope
import app.account.devices.UiAccountDevice
import app.auth.AccountDeviceStartListener
import app.catalog2.ApiCall
import app.calrilor.handlers.NewspaperUtils
import app.rx.sendValue
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel
import com.evsanor.pressreader.android.devicemanagement.DeviceState
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import java.util.Date

/**
 * Loads the account activations from the network.
 * @param devices Optional list of devices to load. If not provided, the devices are loaded from the network.
 */
internal fun DeviceManagementViewModel.loadDeviceList(devices: ArrayList<AccountDevice>?) {
    val activations = devices ?: run {
        val service = deviceService.serviceManager.service
        val userEvent = ApiCall("get-activations", false)
        val activations = userEvent.responseElement.getChild("activation")
        val list = ArrayList<AccountDevice>()
        activations.setStartElementListener(AccountDeviceStartListener(list))
        userEvent.execute(service, null)

        list
    }

    this.devices = activations.map {
        // lastActiveAt is treated as seconds and scaled to the milliseconds Date expects, e.g.
        // 1700 becomes 1700000.
        val date = Date(it.lastActiveAt * 1000)
        // The last flag is true only for the record whose activation number matches the current
        // service's; it is false whenever getService() returns null.
        UiAccountDevice(
            it.activationNumber,
            it.clientNumber,
            it.clientName,
            date,
            NewspaperUtils.getService()?.activationNumber ==
                it.activationNumber
        )
    }

    // Only the emitted copy is reversed; this.devices keeps the parsed order.
    devicesFlow.sendValue(viewModelScope, this.devices.asReversed())
    actionsFlow.sendValue(viewModelScope, DeviceState.Idle)
}
