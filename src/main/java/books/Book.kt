/*
 * Book implements Newspaper from its own fields where it has them: cid, title, previewUrl and
 * isSponsored directly, and issueDate from date. The remaining Newspaper members return fixed
 * values. As a data class, two books are equal only when every field, nested lists included,
 * matches.
 */
package books

import app.downloads.Newspaper
import java.util.Date

/**
 * A book of the catalog as the books service sends it (read and written by Gson, so every field
 * has a default).
 */
data class Book(
    val id: String? = null,
    override val cid: String = "",
    val bookId: String? = null,
    val productId: String? = null,
    override val title: String? = null,
    val authorName: String? = null,
    override val previewUrl: String? = null,
    override val isSponsored: Boolean = false,
    /** The edition of the book's file; a new version asks for a new license. */
    val source: Source? = null,
    /** The full book, the preview and the sample: each names the content its license opens. */
    val fullContent: Content? = null,
    val previewContent: Content? = null,
    val actionItemContent: Content? = null,
    val subtitle: String? = null,
    /** HTML, one paragraph. */
    val description: String? = null,
    val authors: List<Contributor>? = null,
    val series: List<Series>? = null,
    val genres: List<BooksListHeader>? = null,
    val categories: List<BookCategory>? = null,
    val collections: List<Collection>? = null,
    val pages: Int? = null,
    /** The release date. */
    val date: Date? = null,
    /** ISO 639-2 code. */
    val language: String? = null,
    val publisher: Publisher? = null,
    val isbn: String? = null,
    val seller: Seller? = null,
) : Newspaper {
    /**
     * These Newspaper members have no book data behind them: a book is never free, has issue
     * version 0, has no expunge version or schedule, and supports neither smart mode nor radio,
     * whatever its fields hold.
     */
    override val issueDate: Date? get() = date
    override val isFree: Boolean get() = false
    override val issueVersion: Int get() = 0
    override val expungeVersion: String? get() = null
    override val enableSmart: Boolean get() = false
    override val schedule: String? get() = null
    override val isRadioSupported: Boolean get() = false

    data class Source(val version: String? = null)

    /** A series the book belongs to, and its number in it. */
    data class Series(val id: String? = null, val name: String? = null, val number: String? = null)

    /** A collection of the catalog the book is in. */
    data class Collection(val id: String? = null, val name: String? = null, val isEnabled: Boolean = true)

    /**
     * Publisher and Seller carry only a name, and either may be null.
     */
    data class Publisher(val name: String? = null)

    data class Seller(val name: String? = null)

    /**
     * Each content carries only its id; the fields holding one are null when the service sends no
     * such content.
     */
    data class Content(val contentId: String? = null)
}
