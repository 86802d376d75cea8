package books

import java.util.Date

/** The license of a book's content: its id, the book it opens and its terms. */
data class BookContent(
    val id: String? = null,
    val bookId: String? = null,
    val terms: Terms = Terms(),
) {
    /** A null expiration date counts as expired. */
    data class Terms(val expirationDate: Date? = null)
}
