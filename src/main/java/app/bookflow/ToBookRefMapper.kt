/*
 * Wraps fetched book content as a license with no message, for use as a map step in an Rx chain.
 */
package app.bookflow

import books.BookContent

object ToBookRefMapper : Function1<BookContent, OpenBookHelper.LicenseWithMessage> {
    override fun invoke(content: BookContent): OpenBookHelper.LicenseWithMessage {
        return OpenBookHelper.LicenseWithMessage(content, null)
    }
}
