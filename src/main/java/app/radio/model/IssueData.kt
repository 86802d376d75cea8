/*
 * Holds a radio issue's playlist and the player's place in it; sections and pages are filled from
 * outside, and currentSection with currentArticle select the track that getCurrentArticle()
 * returns. The count helpers return last indexes, not sizes: three sections give 2, none gives -1,
 * and a missing section's article count is -1. Lookups outside the lists return null instead of
 * throwing.
 */
package app.radio.model

import com.evsanor.pressreader.android.core.Service
import radio.model.PageEvent

/**
 * An issue as the radio plays it: its sections of tracks, its page sizes, and where playing
 * stands (section and article index, the articles already opened).
 */
class IssueData : PageEvent {
    var issueId: String? = null
    var service: Service? = null
    var title: String? = null
    /** The online page image URL with two %s slots: the height, then the page number. */
    var pageImageUrl: String = ""
    /** Page sizes by page number. */
    val pages = HashMap<Int, PageInfo>()
    val sections = ArrayList<SectionData>()
    /**
     * Both indexes start at 0 and are not range-checked when set; an out-of-range pair makes
     * getCurrentArticle() return null.
     */
    var currentSection = 0
    var currentArticle = 0
    val openedArticles = ArrayList<String>()

    /**
     * playlistIndex, articleIndex and pageUrlFormat read the fields on each access, so they change
     * with them.
     */
    val playlistIndex: Int
        get() = currentSection

    val articleIndex: Int
        get() = currentArticle

    val pageUrlFormat: String
        get() = pageImageUrl

    /** The last section index (size - 1): the player's loops and end checks take it so. */
    fun getSectionCount(): Int = sections.size - 1

    /** The section's last article index (size - 1), -1 for an empty or missing section. */
    fun getArticleCount(section: Int): Int = (sections.getOrNull(section)?.articles?.size ?: 0) - 1

    /** The article playing now (currentSection, currentArticle), or null. */
    fun getCurrentArticle(): ArticleData? = getArticle(currentSection, currentArticle)

    /** The article at that place, or null outside the playlist. */
    fun getArticle(section: Int, index: Int): ArticleData? = sections.getOrNull(section)?.articles?.getOrNull(index)
}
