/*
 * Converts the loader's filter-and-page pair into a Plain row. Through the alias, category rows
 * share this conversion.
 */
package app.bookdetails

import app.books.BooksListItem
import books.BooksListHeader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import nj.BooksPagedResult

/** A related-books row of the book details: the loaded books, titled with their filter's name. */
internal object CollectionSectionMapper : (Pair<NewspaperFilter, BooksPagedResult>) -> BooksListItem {
    override fun invoke(loaded: Pair<NewspaperFilter, BooksPagedResult>): BooksListItem {
        val (filter, page) = loaded
        // The header id comes from the filter's book filter and may be null. The page's token
        // becomes the row's next-page token.
        return BooksListItem.Plain(BooksListHeader(filter.bookFilter?.id, filter.name), page.items, page.nextPageToken, filter)
    }
}

/** A category's row is built as a collection's. */
internal typealias CategorySectionMapper = CollectionSectionMapper
