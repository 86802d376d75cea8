/*
 * Click listener that asks the filter view's listener to close, and does nothing when no listener
 * is set.
 */
package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView

class FilterToggleClickListener(private val filterView: PublicationsFilterView) :
    View.OnClickListener {
    override fun onClick(view: View) {
        filterView.listener?.onClose()
    }
}
