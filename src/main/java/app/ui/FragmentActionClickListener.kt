/*
 * Routes a click to one of three fragment actions chosen by kind. 0 reports the empty splash as
 * shown, 1 dismisses the push notifications fragment, and any other value finishes device
 * management.
 */
package app.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.PushNotificationsFragment
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementFragment
import com.evsanor.pressreader.android.oem.fragment.OemEmptySplashScreenFragment

class FragmentActionClickListener(
    private val fragment: Fragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The fragment must be the type its kind expects, or the cast throws on click.
        when (kind) {
            0 -> (fragment as OemEmptySplashScreenFragment).listener?.onShown()
            1 -> (fragment as PushNotificationsFragment).dismiss()
            else -> (fragment as DeviceManagementFragment).finish()
        }
    }
}
