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
                // Opens the online view configured for the More screen in the external web viewer,
                // using the fragment's current activity.
                mf.pageController.launchExternalWebViewer(
                    mf.activity,
                    mf.appSettings.oemBuildParams.onlineViewParams.onlineViewUrl
                )
            }
        }
    }
}
