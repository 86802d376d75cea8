package app.radio.model

import android.graphics.Rect
import app.article2.Article
import app.downloads.Newspaper
import app.xml.XmlNode
import com.evsanor.pressreader.android.core.Service
import java.util.Date

/**
 * One item of a radio playlist: an article of an issue (from a feed, the issue's layout or the
 * radio catalog), with what the media session shows and plays for it. Two items are equal when
 * they name the same article of the same issue.
 */
class ArticleData private constructor(
    /** The server the article was read from; null when no configuration was loaded. */
    val endpoint: String?,
    /** The layout article; null for items read from the radio catalog. */
    val article: Article?,
) {
    var id: String? = null
    var slug: String? = null
    var name: String? = null
    /** The article's number in its issue; 0 when unknown. */
    var number: Int = 0
    /** The issue's cid: with the date it names the issue in media ids ("cid|date"). */
    var key: String? = null
    var date: Date? = null
    var title: String? = null
    var artist: String? = null
    var album: String? = null
    var uri: String? = null
    var albumArtUri: String? = null
    /** The downloaded audio file, when there is one. */
    var localPath: String? = null
    var pageNumber: Int = 0
    var bounds: Rect? = null
    var sectionName: String? = null
    var service: Service? = null

    /** The image to show while the item plays: the article's own url. */
    val url: String? get() = uri

    /** An article of a feed or an issue layout. */
    constructor(endpoint: String?, article: Article) : this(endpoint, article as Article?) {
        id = article.getBaseLongArticleId()
        title = article.getTitle()
        slug = article.slug
        name = article.getDisplayTitle()
        artist = article.byline
        uri = article.getUrl()
        album = article.getSectionName()
        val issue = article.section
        if (issue != null) {
            // An issue id starts with its publication's cid.
            key = issue.getYear()
            date = issue.date
        }
        val page = article.photo
        if (page != null) {
            pageNumber = page.pageIndex
        }
        val rect = article.region?.rect
        if (rect != null) {
            bounds = Rect(rect.left, rect.top, rect.left + rect.width, rect.top + rect.height)
        }
    }

    /** An article element of the radio catalog of one issue of [newspaper]. */
    constructor(node: XmlNode, newspaper: Newspaper?, issueDate: Date?) : this(null, null) {
        id = node.getAttribute("id")
        title = node.getAttribute("title")
        slug = node.getAttribute("slug")
        name = node.getAttribute("name")
        node.getAttribute("number")?.toIntOrNull()?.let { number = it }
        artist = node.getAttribute("byline")
        node.getAttribute("page-number")?.toIntOrNull()?.let { pageNumber = it }
        key = newspaper?.cid
        album = newspaper?.title
        date = issueDate
    }

    override fun equals(other: Any?): Boolean =
        other is ArticleData && other.id == id && other.key == key && other.date == date && other.article === article

    override fun hashCode(): Int = (id?.hashCode() ?: 0) * 31 + (key?.hashCode() ?: 0)
}
