package com.evsanor.pressreader.android.flow.articles

import android.os.Bundle
import android.view.View
import androidx.glance.appwidget.protobuf.m_2
import app.article2.Article
import com.google.firebase.messaging.k0_2
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.flow.dataprovider.DataProviderFragment
import articles2.Comment
import app.reading.ArticleViewMode

class ArticleSimilarFragment : FlowRouterFragment() {

    /**
     * Set this before the view is created; a null article opens the Similar flow without routing
     * any content.
     */
    var article: Article? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Selections reported through the shared view model are forwarded to this fragment's
        // handler.
        viewModel.selectionListener =
            object : m_2(3) {
                override fun f(article: Article, comment: Comment) {
                    onArticleSelected(article, comment)
                }
            }

        openFlow(ArticleViewMode.Similar, k0_2())

        article?.let { article ->
            router(DataProviderFragment().apply {
                account = article
            })
        }
    }
}
