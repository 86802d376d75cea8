/*
 * Click listener whose kind picks the action: kind 0 asks for the notification-posting permission
 * through the push fragment's notification service, and any other kind finishes the
 * device-management fragment.
 */
package app.authorization

import android.view.View
import com.evsanor.pressreader.android.accounts.authorization.fragments.PushNotificationsFragment
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementFragment
import com.evsanor.pressreader.android.fragment.BaseDialogFragment

class PermissionOrFinishClickListener(
    val fragment: BaseDialogFragment,
    val kind: Int,
) : View.OnClickListener {
    /**
     * The fragment is cast per kind, so a kind paired with the wrong fragment throws.
     */
    override fun onClick(v: View?) {
        if (kind == 0) {
            val pushFragment = fragment as PushNotificationsFragment
            pushFragment.notificationService.requestPermission(
                pushFragment.requireActivity(),
                "android.permission.POST_NOTIFICATIONS",
            )
        } else {
            (fragment as DeviceManagementFragment).finish()
        }
    }
}
