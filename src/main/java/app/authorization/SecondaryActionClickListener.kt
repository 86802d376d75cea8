/*
 * Dispatches a click by kind to the authorization fragment, a comments thread view or an article
 * fragment, casting [target] to the type each branch needs.
 */
package app.authorization

import android.view.View
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView

/**
 * kind 0 submits the authorization form, kind 1 closes the comment input when it is shown,
 * any other kind opens the current article in the [ArticleFragment]'s flow.
 */
class SecondaryActionClickListener(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // This branch reads no input itself and leaves the checks to validateForm.
                val fragment = target as AuthorizationFragment
                fragment.validateForm()
            }
            1 -> {
                // For kind 1, a target of any other type throws ClassCastException.
                val thread: BaseCommentsThreadView = target as RawCommentsThreadView
                // When the switcher already shows the comments list, the click does nothing.
                if (thread.viewSwitcher.currentView is AddCommentView) {
                    thread.showCommentsList()
                }
            }
            else -> {
                val fragment = target as ArticleFragment
                val articleFlow = fragment.actionHandler
                // A null action handler leaves the click without effect.
                if (articleFlow != null) {
                    articleFlow.openArticle(fragment.viewModel.currentArticle)
                }
            }
        }
    }
}
