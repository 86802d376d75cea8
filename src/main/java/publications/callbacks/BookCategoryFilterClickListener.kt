/*
 * Publishes a CategoryPopup, holding the filter, the categories and the tapped view, through the
 * model's screen state.
 */
package publications.callbacks

import android.view.View
import app.publications.hub.FilterSource
import books.BooksListHeader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import ixrotor.CategoryPopup

/**
 * Opens the book categories popup under the tapped button. The popup is set and then cleared
 * with null, so a later observer does not open it again.
 */
class BookCategoryFilterClickListener(
    private val filter: NewspaperFilter,
    private val categories: List<BooksListHeader>,
    private val model: FilterSource
) : View.OnClickListener {
    override fun onClick(view: View) {
        // setValue delivers at once on the main thread, then postValue queues the null for later,
        // so observers see the popup first and null after it.
        model.getScreenState().setValue(CategoryPopup(filter, categories, view))
        model.getScreenState().postValue(null)
    }
}
