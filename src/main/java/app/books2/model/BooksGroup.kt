package app.books2.model

import books.Book
import books.BooksListHeader

/** The books of one category in a grouped search, with the token that continues the group. */
data class BooksGroup(
    val header: BooksListHeader,
    val items: List<Book>,
    val continuationToken: String?,
)
