/*
 * Joins the series, author and genre lists into one list in that order. Duplicates are kept, and
 * empty inputs add nothing.
 */
package app.bookdetails

import app.books.BooksListItem

object CombineBookListsFunction : (
    List<BooksListItem>,
    List<BooksListItem>,
    List<BooksListItem>
) -> List<BooksListItem> {

    override operator fun invoke(
        fromSeries: List<BooksListItem>,
        fromAuthors: List<BooksListItem>,
        byGenres: List<BooksListItem>
    ): List<BooksListItem> = fromSeries + fromAuthors + byGenres
}
