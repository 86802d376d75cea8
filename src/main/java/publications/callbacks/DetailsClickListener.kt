/*
 * Builds a new themed list popup on every click, fills it from the fragment's current menu items,
 * and anchors it to the given view.
 */
package publications.callbacks

import android.view.View
import app.menu.MenuAdapter
import app.ui2.ThemedListPopup
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment

/**
 * The details screen's more button: shows the screen's menu rows in a popup under the button; a
 * chosen row closes the popup and runs its action.
 */
class DetailsClickListener(
    private val detailsFragment: PublicationDetailsFragment,
    private val anchor: View
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val items = detailsFragment.menuItems
        val popup = ThemedListPopup.createThemed(anchor.context)
        popup.setAdapter(MenuAdapter(anchor.context, items))
        popup.anchorView = anchor
        popup.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            // items is the list read at click time, so positions match the adapter rows; a row
            // without clickAction only closes the popup.
            items[position].clickAction?.onChoice(position)
        }
        // Each click replaces the fragment's scope with the new popup.
        detailsFragment.scope = popup
        popup.show()
    }
}
