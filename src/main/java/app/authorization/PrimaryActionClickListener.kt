package app.authorization

import android.view.View
import app.auth.GuardedAction
import app.handlers.FailureHandler
import app.text.TextChecks
import app.widgets.TextInputLayouts
import com.google.android.material.textfield.TextInputLayout
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleCommentsListener
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView
import com.evsanor.theborneopost.android.R
import app.ui.binding.MainBinding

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
                val userName = TextInputLayouts.text((fragment.binding as MainBinding).recoveryLayout.recoveryUserName)
                // A non-empty name clears the field error and runs recovery through a guarded
                // task; an empty one shows an error and focuses the field.
                if (TextChecks.hasText(userName)) {
                    val recoveryUserName: TextInputLayout = (fragment.binding as MainBinding).recoveryLayout.recoveryUserName
                    AuthorizationFragment.showFieldError(recoveryUserName, null)
                    val task = GuardedAction(fragment.activity)
                    task.onSuccess = PasswordRecoveryRequest(fragment, userName)
                    task.onFailure = FailureHandler(fragment)
                    task.start()
                } else {
                    val recoveryUserName: TextInputLayout = (fragment.binding as MainBinding).recoveryLayout.recoveryUserName
                    // Requires a non-null clicked view to read the error string.
                    AuthorizationFragment.showFieldError(recoveryUserName, view!!.context.getString(R.string.error_empty_username))
                    (fragment.binding as MainBinding).recoveryLayout.recoveryUserName.requestFocus()
                }
            }
            1 -> {
                // Assumes the thread's listener is an [ArticleCommentsListener].
                val details: ArticleDetailsView = ((target as RawCommentsThreadView).listener as ArticleCommentsListener).detailsView
                details.commentsController.open(details.article)
            }
            else -> {
                val fragment = target as ArticleFragment
                // Opposite direction to the other pager listener: right-to-left steps forward,
                // e.g. item 3 becomes 4.
                val step = if (fragment.isRightToLeft) 1 else -1
                val currentItem = fragment.binding.pager.currentItem
                // Flagged before moving so the page change is recognised as click-driven.
                fragment.pageChangedByClick = true
                fragment.binding.pager.setCurrentItem(currentItem + step, true)
            }
        }
    }
}
