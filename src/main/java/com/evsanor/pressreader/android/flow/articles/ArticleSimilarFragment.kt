/*
 * Shows articles similar to a given one. The caller sets article before the view is created. View
 * creation then sends comment selections to the comments thread, switches to similar mode and adds
 * a DataProviderFragment whose account is that article.
 */
package com.evsanor.pressreader.android.flow.articles

import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowSelectionListener
import app.article2.Article
import com.evsanor.pressreader.android.flow.base.FlowParams
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.flow.dataprovider.DataProviderFragment
import articles2.Comment
import app.reading.ArticleViewMode

class ArticleSimilarFragment : FlowRouterFragment() {

    var article: Article? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        flowViewModel.widgetState =
            object : FlowSelectionListener() {
                override fun onArticleSelected(article: Article, comment: Comment) {
                    showCommentsThread(article, comment)
                }
            }

        openFlowMode(ArticleViewMode.Similar, FlowParams())

        // If article is still null at this point, the mode is opened but no child fragment is
        // added.
        article?.let { article ->
            addFlowFragment(DataProviderFragment().apply {
                account = article
            })
        }
    }
}
