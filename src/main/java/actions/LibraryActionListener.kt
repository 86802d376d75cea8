/*
 * Callbacks from library rows back to the screen that hosts them. Implementers supply every one,
 * because the interface has no default bodies and no state.
 */
package actions

import android.view.View
import app.article2.Article
import app.catalog.items.LibrarySection
import articles2.Comment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import java.util.Date
import listeners.ArticleListener

/**
 * What a library screen does when the user acts on its rows: issues, sections, articles and page
 * sets. Its adapters and section headers take it as their ArticleListener, which already declares
 * openNewspaper, onArticleOpen, onArticleClick and onPageSetMenu.
 */
interface LibraryActionListener : ArticleListener {
    fun onSectionClick(type: LibrarySection.Type, view: View)

    fun openPageController()

    fun onSectionSelected(section: HomeFeedSection)

    fun onArticleEvent(event: String?, article: Article)

    fun onArticleInfo(article: Article)

    fun openArticleInPages(article: Article)

    /**
     * itemCount arrives as text and date may be null, so implementers have to handle a missing
     * date.
     */
    fun onSeeAllClick(type: LibrarySection.Type, view: View, itemCount: String?, date: Date?)

    fun onArticleRemoved(article: Article)

    fun onArticleAction(article: Article, comment: Comment?)

    /**
     * Takes no arguments, so the implementer decides what to reload.
     */
    fun onRefresh()
}
