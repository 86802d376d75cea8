/*
 * Marks the RSS section expanded when at most one page is visible, and copies that state onto the
 * toggle item at position 2 when there is one.
 */
package app.oem.home

import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import oemflow.RssSectionItem as ToggleItem
import oem.hub.OemHubFlowAdapter

class OemHomePageCountLambda(private val fragment: OemHomeFragment) : (Int?) -> Unit {
    override fun invoke(numberOfPagesVisible: Int?) {
        val adapter: OemHubFlowAdapter? = fragment.adapter
        if (adapter != null) {
            adapter.rssExpanded = numberOfPagesVisible!! <= 1
            val itemCount = adapter.items.size
            // Position 2 is read only when the list has more than two items, and redrawn only if
            // it is the RSS toggle.
            if (itemCount > 2) {
                adapter.getItemAt(2).item.let {
                    if (it is ToggleItem) {
                        it.expanded = adapter.rssExpanded
                        adapter.notifyItemChanged(2)
                    }
                }
            }
        }
    }
}
