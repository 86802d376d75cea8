package actions

import android.view.View
import app.article2.Article
import app.catalog.items.LibrarySection
import articles2.Comment
import articles2.PageSet
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import java.util.Date

/**
 * What a library screen does when the user acts on its rows: issues, sections, articles and page
 * sets.
 */
interface LibraryActionListener {
    fun openNewspaper(newspaperInfo: NewspaperInfo)

    fun onSectionClick(type: LibrarySection.Type, view: View)

    fun openPageController()

    fun onSectionSelected(section: HomeFeedSection)

    fun onArticleOpen(article: Article)

    fun onArticleEvent(event: String?, article: Article)

    fun onArticleInfo(article: Article)

    fun openArticleInPages(article: Article)

    fun onSeeAllClick(type: LibrarySection.Type, view: View, itemCount: String?, date: Date?)

    fun onArticleRemoved(article: Article)

    fun onArticleClick(article: Article, view: View?)

    fun onArticleAction(article: Article, comment: Comment?)

    fun onPageSetMenu(pageSet: PageSet, anchor: View)

    fun onRefresh()
}
