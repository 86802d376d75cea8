/*
 * Wraps one page of books in a single-element list. The list holds a CategoryPage for the fixed
 * category and filter, with the page's items and total count.
 */
package app.bookdetails

import books.BookCategory
import app.books.BooksListItem
import nj.BooksPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

internal class CategoryResultMapper(private val category: BookCategory, private val filter: NewspaperFilter) : (BooksPagedResult) -> List<BooksListItem.CategoryPage> {

    override fun invoke(p1: BooksPagedResult): List<BooksListItem.CategoryPage> {
        return with(p1) { listOf(BooksListItem.CategoryPage(category, items, totalCount, filter)) }
    }

}
