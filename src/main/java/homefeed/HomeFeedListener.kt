/*
 * Gathers the callbacks that the OEM home feed raises. It maps two section header events of
 * SectionArticleListener onto its own section methods, so implementers handle them in one place.
 */
package homefeed

import android.view.View
import app.article2.Article
import app.feed.SectionArticleListener
import app.catalog.items.LibrarySection
import articles2.PageSet
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import java.util.Date
import listeners.ArticleListener

/** The OEM home screen's callbacks: those of any article feed, plus its sections and blocks. */
interface HomeFeedListener : ArticleListener, SectionArticleListener {
    fun showPageMenu()
    fun onSectionSelected(sectionId: LibrarySection.Type, anchor: View)
    /**
     * itemId and date may be null.
     */
    fun onSectionItemClick(section: LibrarySection.Type, itemSource: View, itemId: String?, date: Date?)
    fun onFeedSectionClick(section: HomeFeedSection)
    fun onArticleSectionClick(sectionData: String?, article: Article)
    fun onArticleMenuClick(article: Article)
    fun openArticleReader(article: Article)
    fun onVideoClick(article: Article)
    fun onPageSetMenuClick(pageSet: PageSet, anchor: View)
    /**
     * A no-argument overload, separate from the four-argument header click below.
     */
    fun onSectionHeaderClick()

    /** A section header's "see all" label (SectionHeaderViewHolder) is the section's item click. */
    override fun onSectionHeaderClick(type: LibrarySection.Type, anchor: View, itemId: String?, date: Date?) =
        onSectionItemClick(type, anchor, itemId, date)

    /** A section header's action icon selects the section. */
    override fun onSectionActionClick(type: LibrarySection.Type, anchor: View) = onSectionSelected(type, anchor)
}
