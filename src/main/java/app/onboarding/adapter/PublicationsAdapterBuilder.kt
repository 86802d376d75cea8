/*
 * Binds one onboarding publication into a cell: it clears the old image, shows the title (empty
 * when null), hides the ribbon, marks the selection and starts an asynchronous thumbnail load that
 * sets the bitmap. Tapping the cell toggles the publication in the selection listener, if one is
 * set, and then redraws its selection state.
 */
package app.onboarding.adapter

import android.graphics.Bitmap
import android.view.View
import app.downloads.NewspaperItem
import app.onboarding.PublicationSelectionController
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.onboarding.PublicationCell

class PublicationsAdapterBuilder: PublicationSelectionController() {
    override fun bindCell(cell: PublicationCell, publication: NewspaperItem) {
        cell.setOnClickListener { v ->
            selectionListener?.toggle(publication)
            updateSelection(cell, publication)
        }

        cell.resetImage()

        cell.setName(publication.title ?: "")

        cell.ribbon?.visibility = View.GONE

        updateSelection(cell, publication)
        val newspaper = NewspaperInfo.create(publication.cid, null)
        val image = cell.image
        thumbnailLoader.loadThumbnail(image, newspaper) { bitmap: Bitmap ->
            cell.setBitmap(bitmap)
        }
    }
}
