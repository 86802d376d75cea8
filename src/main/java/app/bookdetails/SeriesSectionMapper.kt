/*
 * Maps a fetched page of a series into a one-element list holding a Plain row, headed by the
 * series' id and name. The row keeps the page's token and the given filter so it can page further.
 */
package app.bookdetails

import app.books.BooksListItem
import books.Book
import books.BooksListHeader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import nj.BooksPagedResult

/** The book details' series row: the series' other books, titled with the series' name. */
internal class SeriesSectionMapper(private val series: Book.Series, private val filter: NewspaperFilter) :
    (BooksPagedResult) -> List<BooksListItem> {
    override fun invoke(page: BooksPagedResult): List<BooksListItem> =
        listOf(BooksListItem.Plain(BooksListHeader(series.id, series.name), page.items, page.nextPageToken, filter))
}
