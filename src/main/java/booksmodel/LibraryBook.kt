package booksmodel

/** A book the user keeps in the books library of the books service (read by Gson). */
data class LibraryBook(
    val bookId: String? = null,
)
