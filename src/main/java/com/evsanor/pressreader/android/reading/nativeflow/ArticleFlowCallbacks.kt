/*
 * Adapts the article popup presenter's callbacks onto an ArticleActionHandler. It reads the view
 * mode and state from the handler's details view and forwards menu and removal events to the
 * handler's language dialog and issue-opening methods.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.view.View
import app.article2.Article
import app.reading.ArticleViewMode
import search.SearchParams

class ArticleFlowCallbacks constructor(private val presenter: ArticleActionHandler) : ArticlePopupPresenter.ArticleCallbacks {
    override fun getViewType(): ArticleViewMode {
        return presenter.articleDetailsView()?.mode ?: ArticleViewMode.None
    }

    override fun onAction(params: SearchParams) {}

    override fun onArticleMenu(article: Article, parent: View) {
        presenter.showLanguageDialog(article)
    }

    override fun onArticleRemoved(article: Article) {
        presenter.openNewspaperInfo(article)
    }

    override fun onArticleSaved(article: Article) {
    }

    override fun getSharedObject(): Any? =
            presenter.dataSource ?: presenter.currentArticle

    override fun onError(message: String?) {
        val view = presenter.articleDetailsView()
        view?.setArticleState(
                view.article,
                view.service,
                view.issue,
                view.page,
                view.mode, view.language, null)
    }
}
