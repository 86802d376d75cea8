/*
 * Puts a new SettingsFragment into the More screen's child router, under the tag that the page
 * controller gives it.
 */
package more

import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import com.evsanor.pressreader.android.settings.ui.fragment.SettingsFragment

/** Shows the settings in the detail pane of the More screen, replacing what was there. */
class SettingsButtonClickListener(private val moreFragment: MoreFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The stack is popped to its root first, so settings replaces the open detail screen
        // instead of landing on top of it.
        moreFragment.childRouterFragment.popToRoot()
        val fragment = SettingsFragment().apply { arguments = Bundle() }
        moreFragment.childRouterFragment.replaceFragmentIfAdded(fragment, moreFragment.pageController.getFragmentTag(fragment))
    }
}
