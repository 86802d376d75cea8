/*
 * Routes events from the comment thread view back to the dialog fragment. A login request opens
 * the login screen, an updated article is shared through the host's presenter, and dismiss closes
 * the dialog.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments.ui

import app.article2.Article
import app.di5.AppRoot
import app.reading.CommentsErrorHandler as ArticleCommentsHost
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView

class CommentsThreadListener(private val fragment: CommentsThreadDialogFragment) : CommentsThreadView.CommentsThreadListener {
    override fun onRequestComments() {
        val navigationController = AppRoot.instance.navigationController
        navigationController.openLogin(fragment.requireContext())
    }

    override fun onArticleUpdated(article: Article) {
        // Does nothing while the fragment has no host.
        fragment.host?.let { host ->
            ((host as ArticleCommentsHost).presenter as ArticlePopupPresenter).share(article)
        }
    }

    override fun dismiss() {
        fragment.dismiss()
    }
}
