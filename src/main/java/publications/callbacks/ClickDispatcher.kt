/*
 * Routes a view click by kind. Kind 0 reruns the search on the publications list view model, using
 * the query of its search repository's current filter. Any other kind calls the settings item's
 * click callback when one is set, and does nothing otherwise.
 */
package publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView

class ClickDispatcher(
    private val kind: Int,
    private val captured: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fragment = captured as PublicationsListFragment
                val vm = fragment.viewModel
                val filter = vm.searchRepository.filter
                vm.search(filter.query)
            }
            else -> {
                val holder = captured as SettingsItemView
                val action = holder.onClickCallback
                if (action != null) {
                    action.invoke()
                }
            }
        }
    }
}
