package app.ixnotor.ui

import android.view.View
import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import app.router.Navigator

/**
 * The cast depends on kind: 0 needs an IxnoTorFragment, any other value an OemHomeFragment,
 * or onClick throws ClassCastException.
 */
class ActionClickListener(
    private val fragment: BaseFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // kind 0 goes back from auto-delivery; any other kind opens navigation from the OEM home screen
        when (kind) {
            // A null routerFragment makes the back press a no-op.
            0 -> (fragment as IxnoTorFragment).routerFragment?.handleBack()
            else -> Navigator.showNavigation((fragment as OemHomeFragment).navigationController2, fragment.routerFragment)
        }
    }
}
