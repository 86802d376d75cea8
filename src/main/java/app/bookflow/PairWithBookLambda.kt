/*
 * Pairs each license it receives with the book captured at construction, so the book stays
 * available further down an Rx map chain.
 */
package app.bookflow

import books.Book

class PairWithBookLambda(
    private val book: Book
) : Function1<OpenBookHelper.LicenseWithMessage, Pair<Book, OpenBookHelper.LicenseWithMessage>> {
    override fun invoke(content: OpenBookHelper.LicenseWithMessage): Pair<Book, OpenBookHelper.LicenseWithMessage> {
        return Pair(book, content)
    }
}
