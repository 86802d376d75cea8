package nj

import app.books2.model.BooksGroup
import books.Book
import books.ListFilter

/** A page of books grouped by category, with the filter (categories, languages) that narrows it. */
data class BookPageResult(
    val groups: List<BooksGroup>,
    val filter: ListFilter?,
) {
    /** Every book of the page, group after group. */
    val items: List<Book>
        get() = groups.flatMap { it.items }
}
