package books

/** A licence of the books service: the book it is for and whether it gives access now. */
data class BookLicense(
    val bookId: String,
    val hasAccess: Boolean? = null,
)
