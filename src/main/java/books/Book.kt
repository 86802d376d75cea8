package books

/**
 * A book of the catalog as the books service sends it (read and written by Gson, so every field
 * has a default).
 */
data class Book(
    val id: String? = null,
    val cid: String = "",
    val bookId: String? = null,
    val productId: String? = null,
    val title: String? = null,
    val authorName: String? = null,
    val previewUrl: String? = null,
    val isSponsored: Boolean = false,
    /** The edition of the book's file; a new version asks for a new license. */
    val source: Source? = null,
    /** The full book, the preview and the sample: each names the content its license opens. */
    val fullContent: Content? = null,
    val previewContent: Content? = null,
    val actionItemContent: Content? = null,
) {
    data class Source(val version: String? = null)

    data class Content(val contentId: String? = null)
}
