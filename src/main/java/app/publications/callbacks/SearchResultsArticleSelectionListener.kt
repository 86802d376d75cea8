/*
 * Handles article popup callbacks for search results. The view mode is always Search; saving and
 * actions are ignored. The menu opens a translation dialog wired through articleSelectedLambda, an
 * error refreshes the row whose article slug matches the id, and a removal orders the article's
 * issue through the newspaper helper.
 */
package app.publications.callbacks

import android.text.TextUtils
import android.view.View
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import app.article2.Article
import app.article2.Issue as IssueReference
import app.reading.ArticleViewMode
import app.collections.TranslationDialog
import app.bookflow.IssueOpenHelper
import app.bookflow.OpenNewspaperHelper
import app.calrilor.handlers.IdleTimeoutActivity
import app.router.Navigator
import search.SearchParams
import feeditems.ArticleAdapterItem
import app.catalog.items.ArticleItem

/**
 * Article selection
 */
class SearchResultsArticleSelectionListener(private val view: SearchResultsArticlesView) : ArticlePopupPresenter.ArticleCallbacks {
    override fun getViewType(): ArticleViewMode {
        return ArticleViewMode.Search
    }

    override fun onArticleSaved(article: Article?) {
    }

    override fun getSharedObject(): Any? {
        return null
    }

    override fun onError(articleId: String?) {
        if(articleId != null){
            val adapter = view.adapter
            if(adapter != null){
                val data = adapter.items
                // A row matches only when it is an article adapter item holding an ArticleItem
                // whose slug equals the id; indexOfFirst gives -1 when none matches.
                val position = data.indexOfFirst { adapterItem ->
                    val value = adapterItem.item
                    adapterItem is ArticleAdapterItem && value is ArticleItem && value.article.slug == articleId
                }

                // Only positions from 1 up to the last index are refreshed, so -1 is skipped.
                if(position > 0 && position < data.size){
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

    override fun onArticleMenu(article: Article?, tabChooser: View?) {
        TranslationDialog(view.context, null).also {
            it.article = article
            it.viewMode = ArticleViewMode.Search
            it.onSelected = articleSelectedLambda(article, view)
            it.show()
        }
    }

    override fun onArticleRemoved(article: Article?) {
        if(article == null){
            return
        }

        // The section id is used as the issue id.
        val issueId = article.section?.getId()
        val newspaperInfo = NewspaperInfo().apply {
            // A non-empty id must have at least four characters, because substring(0, 4) throws
            // otherwise. Those characters become the code, and an empty or null id gives a null
            // code.
            code = if(!TextUtils.isEmpty(issueId)){ issueId!!.substring(0, 4) } else null
            date = IssueReference.parseDate(issueId)
            title = article.getTitle()
        }

        // The context lookup result is cast to IdleTimeoutActivity, so the view must sit in such
        // an activity. The order is marked as coming from search and from an article.
        OpenNewspaperHelper.orderIssue(
            Navigator.ContextLookup.findActivity(view.context) as IdleTimeoutActivity,
            IssueOpenHelper.OpenOptions(newspaperInfo).apply {
                fromSearch = true
                fromArticle = true
            }, null, null
        )
    }

    override fun onAction(searchParams: SearchParams?) {
    }
}
