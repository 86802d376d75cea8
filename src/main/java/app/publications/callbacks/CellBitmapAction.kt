/*
 * Bitmap callback that puts a loaded image on an interest cell only if the cell still belongs to
 * the position it was requested for.
 */
package app.publications.callbacks

import android.graphics.Bitmap
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell

class CellBitmapAction(
    private val cell: SearchResultsInterestCell,
    private val position: Int
) : (Bitmap) ->  Unit {
    override fun invoke(bitmap: Bitmap) {
        // If the cell's tag has changed since the request, the bitmap is discarded.
        if (cell.tag == position) {
            cell.setBitmap(bitmap)
        }
    }
}
