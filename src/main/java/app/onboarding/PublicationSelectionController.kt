/*
 * Base class for binding publication cells. Subclasses supply bindCell, and updateSelection marks
 * a cell from the listener's answer.
 */
package app.onboarding

import com.evsanor.pressreader.android.onboarding.PublicationCell
import app.downloads.NewspaperItem

open class PublicationSelectionController {
    interface SelectionListener : ThumbnailLoader.ThumbnailRequestListener {
        fun isSelected(item: NewspaperItem): Boolean
        fun toggle(item: NewspaperItem)
    }

    val thumbnailLoader: ThumbnailLoader = ThumbnailLoader()
    var selectionListener: SelectionListener? = null

    // Binding is supplied by subclasses
    open fun bindCell(cell: PublicationCell, publication: NewspaperItem) {
        // The base bindCell throws NullPointerException, so any subclass used for binding has to
        // override it.
        throw NullPointerException()
    }

    fun updateSelection(cell: PublicationCell, publication: NewspaperItem) {
        // With no listener the comparison yields false, so the cell is shown as unselected.
        cell.isSelected = selectionListener?.isSelected(publication) == true
    }

}
