package app.ui

import android.view.View
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.oem.fragment.OemTrialAccessFragment

/**
 * kind 0 expects an OemTrialAccessFragment; any other kind expects a MoreFragment. A mismatched
 * fragment throws ClassCastException on click.
 */
class MoreOrTrialClickListener(
    private val fragment: BaseFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // OemTrialAccessFragment
                (fragment as OemTrialAccessFragment).listener?.onSubscribe()
            }
            else -> {
                // MoreFragment
                val mf = fragment as com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
                // Opens the destination configured in the OEM more settings, using the fragment's
                // current activity.
                mf.pageController.openPage(
                    mf.activity,
                    mf.appSettings.oemConfig.moreSettings.destination
                )
            }
        }
    }
}
