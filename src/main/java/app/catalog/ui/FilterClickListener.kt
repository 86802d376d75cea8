/*
 * Relays a filter button click, with this item and the clicked view, to the listener of the
 * FilterButtonsView wrapped by the owner's callback adapter; nothing happens when the owner has no
 * listener.
 */
package app.catalog.ui

import android.view.View
import app.catalog.load.CallbackAdapter
import com.evsanor.pressreader.android.publications.view.FilterButtonsView

class FilterClickListener(
    val owner: FilterButtonAdapter,
    val filter: FilterButtonItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listener = owner.filterClickListener
        if (listener != null) {
            ((listener as CallbackAdapter).target as FilterButtonsView).listener?.onFilterClick(filter, v!!)
        }
    }
}
