/*
 * Forwards a hub adapter item click to the home fragment, passing the clicked view to its
 * newspaper menu.
 */
package app.oem.home

import android.view.View
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import oem.hub.OemHubFlowAdapter

class OemHomeItemClickListener(private val fragment: OemHomeFragment) : OemHubFlowAdapter.ItemClickListener {
    override fun onItemClick(view: View) {
        fragment.showNewspaperMenu(view)
    }
}
