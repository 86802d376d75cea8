/*
 * Builds and shows the confirmation dialog for deauthorizing a device, and is used as a plain
 * function that takes the device. The title embeds the device's client name, and only the positive
 * button starts the deactivation through DeauthorizeClickListener.
 */
package app.devices

import androidx.appcompat.app.AlertDialog
import app.account.devices.UiAccountDevice
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementFragment
import com.evsanor.theborneopost.android.R

public class ShowDeauthorizeDialog(private val fragment: DeviceManagementFragment) : (UiAccountDevice) -> Unit {

    override operator fun invoke(device: UiAccountDevice) {
        // Without an attached activity no dialog can be built, so the call quietly does nothing.
        val activity = fragment.activity ?: return
        val builder = AlertDialog.Builder(activity)
        val string = activity.getString(R.string.device_management_dialog_title)
        builder.setTitle(String.format(string, device.clientName))
        builder.setMessage(R.string.device_management_dialog_message)
        builder.setPositiveButton(R.string.device_management_deauthorize, DeauthorizeClickListener(fragment, device))
        builder.setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
        builder.setOnCancelListener { dialog -> dialog.dismiss() }
        builder.show()
    }
}
