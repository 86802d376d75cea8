package books

/** A contributor of a book (an author): its id (the catalog filter's criterion) and its name. */
data class Contributor(
    val id: String? = null,
    val name: String? = null,
    /** Whether the book's details list the contributor. */
    val isVisible: Boolean = true,
)
