/*
 * Click handler for a configurable menu card: it runs the item's action with the child router,
 * current service, layout mode and URL, then marks the card as selected.
 */
package app.more

import android.view.View
import android.view.ViewGroup
import app.fragments.DefaultMenuItem
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import com.evsanor.pressreader.android.publications.model.MenuItem
import com.evsanor.theborneopost.android.R

class MenuItemClickListener(
    private val item: DefaultMenuItem,
    private val fragment: MoreFragment,
    private val menuItem: MenuItem,
    private val cardView: View,
    private val rootView: View?,
) : View.OnClickListener {
    override fun onClick(v: View) {
        item.action.invoke(fragment.childRouterFragment, fragment.viewModel.serviceManager.getCurrentService(), fragment.masterDetail, menuItem.url)
        // rootView must be non-null or the !! throws, and the card must contain the
        // selectable_buttons_configurable view group.
        fragment.updateSelection(rootView!!, cardView.findViewById<View>(R.id.selectable_buttons_configurable) as ViewGroup)
    }
}
