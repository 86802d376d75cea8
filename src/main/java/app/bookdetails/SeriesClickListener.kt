/*
 * Handles a tap on a book's series label by opening the catalog with a books filter of type ALL.
 * The filter uses the label text and the series id, which may be null.
 */
package app.bookdetails

import android.view.View
import app.router.Navigator
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

class SeriesClickListener(private val seriesText: String, private val seriesId: String?, private val fragment: BookDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        with(fragment) {
            val filter = NewspaperFilters.booksFilter(
                seriesText,
                NewspaperFilter.Option(NewspaperFilter.Option.Type.ALL).apply {
                    this.seriesId = this@SeriesClickListener.seriesId
                }
            )
            Navigator.openCatalogFilter(pageController, routerFragment, filter, false, false)
        }
    }
}
