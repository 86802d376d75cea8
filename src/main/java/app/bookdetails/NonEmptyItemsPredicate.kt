/*
 * Tests whether a value has any items. The value must be a BooksPagedResult, or the cast throws.
 */
package app.bookdetails

import nj.BooksPagedResult

internal class NonEmptyItemsPredicate : (Any) -> Boolean {

    override fun invoke(p1: Any): Boolean {
        return with(p1 as BooksPagedResult) {
            items.isNotEmpty()
        }
    }

    companion object {
        val INSTANCE = NonEmptyItemsPredicate()
    }
}
