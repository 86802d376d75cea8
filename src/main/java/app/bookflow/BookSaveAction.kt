/*
 * Removes the book's sample, taken from the pair's second value, through the helper, but only when
 * refresh is false.
 */
package app.bookflow

import books.Book

class BookSaveAction(private val controller: OpenBookHelper, private val refresh: Boolean) : (Pair<*, Book>) -> Unit {
    override fun invoke(p1: Pair<*, Book>) {
        val book = p1.second
        if(!refresh) controller.removeSample(book)
    }
}
