/*
 * Holds one radio track as mutable JVM fields that Java code reads and sets directly. The primary
 * constructor copies id, text, date and masthead images from a loaded article. It leaves position
 * fields at zero or empty, and leaves service, album and media fields null for the caller to fill.
 * The playlist constructor starts with no article, so every article-derived field begins null; it
 * then takes id, title, numbers, date and issue key from the XML node and the newspaper.
 */
package app.radio.model

import android.graphics.RectF
import app.article2.Article
import app.downloads.NewspaperItem
import app.xml.XmlNode
import com.evsanor.pressreader.android.core.Service
import java.util.Date

/**
 * One radio track: an article read aloud, with where it sits on its page and what the player's
 * media session shows for it. Built from a loaded article, or from an article node of the
 * server's radio playlist.
 */
class ArticleData(
    /** The base URL of the service's online content. */
    val baseUrl: String?,
    /** The article itself; null for a playlist entry whose article is not loaded. */
    @JvmField var article: Article?,
) {
    @JvmField var service: Service? = null
    @JvmField var sectionName: String? = null
    /**
     * Initializers run in declaration order at construction; a null article leaves each of these
     * null.
     */
    @JvmField var id: String? = article?.baseLongArticleId
    @JvmField var slug: String? = article?.slug
    @JvmField var url: String? = article?.url
    /**
     * name and title both start as the article's title; the playlist constructor also copies title
     * into name.
     */
    @JvmField var name: String? = article?.title
    @JvmField var title: String? = article?.title
    @JvmField var subtitle: String? = article?.subtitle
    /** The article's number in its issue; 0 when not known. */
    @JvmField var number: Int = 0
    /** The page the article starts on. */
    @JvmField var pageNumber: Int = 0
    /** The article's rectangle on its page, in page pixels. */
    @JvmField var bounds: RectF = RectF()
    @JvmField var date: Date? = article?.section?.date
    /** The issue it comes from (cid), which with the date names its media item. */
    @JvmField var key: String? = article?.section?.year
    @JvmField var artist: String? = article?.byline
    @JvmField var album: String? = null
    @JvmField var uri: String? = null
    @JvmField var albumArtUri: String? = null
    /** The track's audio file on the device, when it has been saved there. */
    @JvmField var localPath: String? = null
    /** Masthead for dark backgrounds, and the one for light ones. */
    @JvmField var imageUrl: String? = article?.section?.whiteImageUrl
    @JvmField var fallbackImageUrl: String? = article?.section?.colorImageUrl

    /** The headline's text, or "" when there is none. */
    val headlineText: String
        get() = article?.headline?.text.orEmpty()

    /** A playlist entry of the server's radio response ("article" node of a section). */
    constructor(node: XmlNode, newspaper: NewspaperItem?, issueDate: Date?) : this(null, null) {
        id = node.getAttribute("id")
        title = node.getAttribute("title")
        name = title
        // Missing or non-numeric attributes give 0; for example "12a" yields 0 and "12" yields 12.
        number = node.getAttribute("number")?.toIntOrNull() ?: 0
        pageNumber = node.getAttribute("page-number")?.toIntOrNull() ?: 0
        date = issueDate
        // With no newspaper, key and album stay null.
        key = newspaper?.cid
        album = newspaper?.title
    }
}
