/*
 * Pairs each library item it receives with the license captured at construction, so a map step
 * keeps that license once the item has been created.
 */
package app.bookflow

import book.MyLibraryBook

class PairWithSourceLambda(
    private val source: OpenBookHelper.LicenseWithMessage
) : Function1<MyLibraryBook, Pair<MyLibraryBook, OpenBookHelper.LicenseWithMessage>> {
    override fun invoke(item: MyLibraryBook): Pair<MyLibraryBook, OpenBookHelper.LicenseWithMessage> {
        return Pair(item, source)
    }
}
