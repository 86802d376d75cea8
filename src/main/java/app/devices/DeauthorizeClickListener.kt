/*
 * Handles the confirm button of the deauthorize dialog. It shows a progress dialog on the
 * fragment, dispatches a deactivate action carrying the fragment arguments and the device's
 * activation and client numbers, then dismisses the dialog.
 */
package app.devices

import android.content.DialogInterface
import app.account.devices.UiAccountDevice
import com.evsanor.pressreader.android.devicemanagement.DeviceAction
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementFragment
import com.evsanor.pressreader.android.fragment.BaseDialogFragment

public class DeauthorizeClickListener(
    public val fragment: DeviceManagementFragment,
    public val device: UiAccountDevice
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        BaseDialogFragment.showDefaultProgress(fragment, 2)
        val id = device.activationNumber
        val arguments = fragment.arguments
        val deviceKey = device.clientNumber
        fragment.dispatchAction(DeviceAction.DeactivateAction(arguments, id, deviceKey))
        di.dismiss()
    }
}
