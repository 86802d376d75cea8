/*
 * Menu choice handler that switches the publications toolbar to list layout.
 */
package app.publications.callbacks

import app.catalog.ui.LayoutMode
import app.menu.MenuItem2
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar

class ListLayoutSelectedListener(
    private val toolbar: PublicationsListToolbar,
    private val filter: NewspaperFilter
) : MenuItem2.ChoiceListener {
    /**
     * The index is ignored. The viewMode is set before updateMenu so the menu matches the list
     * mode, and only then are details listeners notified.
     */
    override fun onChoice(i: Int) {
        toolbar.run {
            bannerView?.dismiss()
            viewMode = LayoutMode.List
            updateMenu(filter)
            detailsListener?.onLayoutModeSelected(LayoutMode.List)
        }
    }
}
