package more

import android.view.View
import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import com.evsanor.pressreader.android.settings.ui.fragment.SettingsFragment

/**
 * Shows the settings in the More screen's child router, above its root, as the other menu buttons
 * do; in master-detail the settings sit in the detail pane, so their own toolbar is hidden.
 */
class SettingsButtonClickListener(private val moreFragment: MoreFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        moreFragment.childRouterFragment.popToRoot()
        val fragment = SettingsFragment().apply { arguments = bundleOf("hideToolbar" to moreFragment.masterDetail) }
        moreFragment.childRouterFragment.replaceFragmentIfAdded(fragment)
    }
}
