package app.hub

import android.view.View
import app.catalog.ui.FilterButtonItem
import com.evsanor.pressreader.android.publications.view.FilterButtonsView

/**
 * Forwards filter clicks to the hub adapter's current listener. The listener is read on every
 * click, so replacing it takes effect immediately, and clicks are dropped while it is null.
 */
class FilterButtonsListener(private val owner: HubItemAdapter) :
    FilterButtonsView.FilterButtonsListener {

    override fun onFilterClick(item: FilterButtonItem, itemView: View) {
        owner.listener?.onMenuClick(item, itemView)
    }
}
