/*
 * Handles a tap on a book category by building a books filter from the category's name and product
 * codes, then opening the catalog with it through the fragment's page controller and router
 * fragment.
 */
package app.bookdetails

import android.view.View
import app.router.Navigator
import books.BooksListHeader
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

internal class BookCategoryClickListener(private val bookCategory: BooksListHeader, private val fragment: BookDetailsFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        with(fragment) {
            // Kind.ALL is paired with the category's product codes, so the filter is tied to those
            // codes.
            val filter = NewspaperFilters.booksFilter(
                bookCategory.name,
                NewspaperFilter.Params(
                    NewspaperFilter.Params.Kind.ALL,
                    bookCategory.productCodes
                )
            )
            Navigator.openCatalogFilter(pageController, routerFragment, filter, false, false)
        }
    }
}
