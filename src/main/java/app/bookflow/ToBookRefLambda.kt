/*
 * Takes the license out of open-book details and wraps it again with a null message, dropping any
 * message the details carried.
 */
package app.bookflow

object ToBookRefLambda : Function1<OpenBookHelper.OpenBookDetails,
        OpenBookHelper.LicenseWithMessage> {
    override fun invoke(details: OpenBookHelper.OpenBookDetails): OpenBookHelper.LicenseWithMessage {
        return OpenBookHelper.LicenseWithMessage(details.licenseWithMessage.license, null)
    }
}
