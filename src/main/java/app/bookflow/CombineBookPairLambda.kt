/*
 * Builds open-book details from a pair of a library book and a license.
 */
package app.bookflow

import book.MyLibraryBook

object CombineBookPairLambda : Function1<Pair<MyLibraryBook?, OpenBookHelper.LicenseWithMessage?>, OpenBookHelper.OpenBookDetails> {
    override fun invoke(pair: Pair<MyLibraryBook?, OpenBookHelper.LicenseWithMessage?>): OpenBookHelper.OpenBookDetails {
        val (book, content) = pair
        // If either half of the pair is null this throws, so upstream steps must supply both.
        return OpenBookHelper.OpenBookDetails(book!!, content!!)
    }
}
