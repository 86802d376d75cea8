/*
 * The default bodies chain, so a screen overriding one target member receives every form routed to
 * it. For example, onArticleClick(article) passes a null view to onArticleClick(article, view).
 * That calls openArticle(article, view), which calls onSelectArticle(article). So a screen that
 * overrides only onSelectArticle still receives every click form. Members without a forward have
 * empty bodies and do nothing unless overridden.
 */
package listeners

import android.view.View
import app.article2.Article
import articles2.Comment
import articles2.PageSet
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

/**
 * Callbacks of the article feeds (home feed, sections, bookmarks, search, flow). The first group
 * is the full set that HomeFeedListenerWrapper forwards; the other members are the forms that
 * feed holders call (each passes on to the first group where the arguments say which) and the
 * names that screens override. Every member has a body, so a screen overrides only what it uses.
 */
interface ArticleListener {
    /** A card was tapped; screens that name their card handler openArticle(article, view) get it there, the flow
     *  screens as onSelectArticle. */
    fun onArticleClick(mArticle: Article, view: View?) = openArticle(mArticle, view)
    fun onRetry() {}
    fun onArticleOpen(article: Article) {}
    fun onSectionClick(section: HomeFeedSection) {}
    fun onArticleShare(article: Article) {}
    fun onArticleBookmark(article: Article) {}
    fun onArticleComment(article: Article, comment: Comment?) {}
    fun onLoadMore() {}
    fun onPageSetClick(pageSet: PageSet, anchor: View) {}
    fun onNewspaperClick(newspaperInfo: NewspaperInfo) {}
    fun onArticleHide(article: Article) {}
    fun onArticleTag(s: String?, article: Article) {}
    fun onLoadingChanged(isLoading: Boolean) {}

    // Forms the feed holders call.
    fun onArticleClick(article: Article) = onArticleClick(article, null as View?)
    /**
     * This overload goes to onArticleComment, not to the open path, even when comment is null.
     */
    fun onArticleClick(article: Article, comment: Comment?) = onArticleComment(article, comment)
    /**
     * The cast selects the View overload of onArticleClick; a bare null would be ambiguous between
     * the View and Comment forms.
     */
    fun onArticleClicked(article: Article) = onArticleClick(article, null as View?)
    fun openArticle(article: Article) = onArticleClick(article, null as View?)
    fun openArticleFromView(article: Article, view: View?) = onArticleClick(article, view)
    /**
     * The string form goes to onArticleTag. The one-argument and view forms of onArticleAction
     * below are separate empty members, so overriding them does not catch this call.
     */
    fun onArticleAction(postId: String?, article: Article) = onArticleTag(postId, article)
    fun onArticleMenu(view: View?, article: Article) = onArticleMenu(article)
    /**
     * This passes through onArticleMenu(view, article) to onArticleMenu(article), the member to
     * override for both menu calls.
     */
    fun onArticleMenuClick(article: Article, view: View?) = onArticleMenu(view, article)
    fun shareArticle(view: View?, article: Article) = onArticleShare(article)
    fun onPageSetMenu(pageSet: PageSet, anchor: View) = onPageSetClick(pageSet, anchor)
    fun showMenu(pageSet: PageSet, anchor: View) = onPageSetClick(pageSet, anchor)
    /**
     * All three section forms reach onSectionClick; onFeedSectionSelected and onSelectCollection
     * are separate members that none of them call.
     */
    fun openSection(section: HomeFeedSection) = onSectionClick(section)
    fun onContinueSection(section: HomeFeedSection) = onSectionClick(section)
    fun openHomeFeedSection(section: HomeFeedSection) = onSectionClick(section)
    fun onSimilarArticles(article: Article) {}
    fun onAccessDenied() {}
    fun onRecommendationsAction(accepted: Boolean) {}
    fun onClear() {}
    /**
     * handleClick ends in onSelectPop.
     */
    fun handleClick() = onSelectPop()

    // Names that screens override.
    fun onArticleMenu(article: Article) {}
    fun onArticleAction(article: Article) {}
    fun onArticleAction(mArticle: Article, view: View?) {}
    fun onArticleLongPress(article: Article) {}
    fun onArticleOpened(article: Article) {}
    fun onArticleSelected(article: Article) {}
    fun onArticleUpdated(cid: String?, article: Article) {}
    fun onArticleAdded(article: Article, comment: Comment?) {}
    fun onDataRefresh() {}
    fun onFeedSectionSelected(section: HomeFeedSection) {}
    fun onPageSetMenuOpened(pageSet: PageSet, anchor: View) {}
    fun onNewspaperSelected(newspaperInfo: NewspaperInfo) {}
    fun onTagSelected(tag: String?, article: Article) {}
    fun onProgressChanged(isProgressBarVisible: Boolean) {}
    fun onHeaderClick() {}
    /**
     * Overriding this cuts onSelectArticle off for every click form, because they all reach
     * onSelectArticle only through here.
     */
    fun openArticle(article: Article, view: View?) = onSelectArticle(article)
    fun openArticleInPage(article: Article) {}
    fun openArticlePreview(article: Article) {}
    fun showCollectionsDialog() {}
    fun openNewspaper(newspaperInfo: NewspaperInfo) {}
    fun onPreviewPage(collection: PageSet, view: View) {}
    fun onPreviewArticle(article: Article, cellView: View?) {}
    fun onSelectCollection(collection: HomeFeedSection) {}
    fun onPreviewFile(article: Article) {}
    fun onSelectPop() {}
    fun onNewspaperSelect(newspaper: NewspaperInfo) {}
    fun onSelectArticle(article: Article) {}
    fun onSelectComment(article: Article, comment: Comment?) {}
    fun onSelectAnchor(anchorId: String?, article: Article) {}
    fun onOpenSlideshow(article: Article) {}
    fun onCloseSlideshow(play: Boolean) {}
    fun onSelectBackground() {}
}
