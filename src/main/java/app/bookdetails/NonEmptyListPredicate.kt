/*
 * Tests whether a value's list is non-empty. The value must be a BooksListItem.Section, or the
 * cast throws.
 */
package app.bookdetails

import app.books.BooksListItem

internal class NonEmptyListPredicate : (Any) -> Boolean {

    override fun invoke(p1: Any): Boolean {
        return with(p1 as BooksListItem.Section) {
            list.isNotEmpty()
        }
    }

    companion object {
        val INSTANCE = NonEmptyListPredicate()
    }
}
