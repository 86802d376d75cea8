package books

/**
 * A book category heading: its id, name and slug, how many books it holds, and the product codes
 * that filter the catalog to it.
 */
data class BooksListHeader(
    val id: String?,
    val name: String?,
    val slug: String? = null,
    val count: Int = 0,
    val productCodes: List<String>? = null
)
