package app.authorization

import android.view.View
import app.text.TextChecks
import app.widgets.TextInputLayouts
import com.google.android.material.textfield.TextInputLayout
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import com.evsanor.pressreader.android.reading.nativeflow.CommentsThreadCallbacks
import com.evsanor.pressreader.android.accounts.authorization.fragments.SocialEvent
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView
import com.evsanor.theborneopost.android.R

/**
 * kind 0 starts password recovery for the entered user name, kind 1 opens the article's
 * comments, any other kind moves the [ArticleFragment]'s pager one page.
 */
class PrimaryActionClickListener(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val fragment = target as AuthorizationFragment
                val userName = TextInputLayouts.text(fragment.binding.authorizationRecovery.recoveryUserName)
                // A non-empty name clears the field error and sends the recovery request; an empty
                // one shows an error and focuses the field.
                if (TextChecks.hasText(userName)) {
                    val recoveryUserName: TextInputLayout = fragment.binding.authorizationRecovery.recoveryUserName
                    recoveryUserName.error = null
                    fragment.viewModel.sendEvent(SocialEvent.RecoveryAction(userName))
                } else {
                    val recoveryUserName: TextInputLayout = fragment.binding.authorizationRecovery.recoveryUserName
                    // Requires a non-null clicked view to read the error string.
                    recoveryUserName.error = view!!.context.getString(R.string.error_empty_username)
                    fragment.binding.authorizationRecovery.recoveryUserName.requestFocus()
                }
            }
            1 -> {
                // Assumes the thread's host is a [CommentsThreadCallbacks].
                val details: ArticleDetailsView = ((target as RawCommentsThreadView).host as CommentsThreadCallbacks).view
                details.commentsController.open(details.article)
            }
            else -> {
                val fragment = target as ArticleFragment
                // Opposite direction to the other pager listener: right-to-left steps forward,
                // e.g. item 3 becomes 4.
                val step = if (fragment.isRightToLeft) 1 else -1
                val currentItem = fragment.articleContent.viewPager.currentItem
                // Flagged before moving so the page change is recognised as click-driven.
                fragment.pageChangedByClick = true
                fragment.articleContent.viewPager.setCurrentItem(currentItem + step, true)
            }
        }
    }
}
