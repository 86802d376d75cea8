package books

/** A category of the books catalog: its id (the catalog filter's criterion) and its name. */
data class BookCategory(
    val id: String? = null,
    val name: String? = null,
)
