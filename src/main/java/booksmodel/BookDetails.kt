package booksmodel

import model.BookRenewLicenseMessage
import model.LicenseRenewStatus

/** The books service's answer to a licence renewal: what happened, and the message to show. */
data class BookDetails(
    val status: LicenseRenewStatus,
    val message: BookRenewLicenseMessage? = null,
)
