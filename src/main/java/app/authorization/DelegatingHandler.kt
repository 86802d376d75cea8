package app.authorization

import app.auth.SignInController.SignInSuccessCallback
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import io.reactivex.functions.Consumer

/**
 * Forwarding adapter. kind=1 applies the received counters to a [CommentsThreadView];
 * any other kind passes the value on to [target] as a `Function1`.
 */
class DelegatingHandler(
    val kind: Int,
    val target: Any,
) : SignInSuccessCallback, Consumer<Any?> {
    /**
     * Assumes [target] is an [AuthorizationFragment]; any other target throws ClassCastException.
     */
    override fun onDone() {
        val fragment = target as AuthorizationFragment
        fragment.finishWithResult(0, false)
    }

    /**
     * kind 1 expects an IntArray of at least three counters in the order the user's vote, likes,
     * dislikes; any other kind expects [target] to be a one-argument function.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when (kind) {
            1 -> {
                val counts = value as IntArray
                val view = target as CommentsThreadView
                view.dismissProgressDialog()
                val summary = view.commentsThread
                summary.userVote = counts[0]
                summary.voteUpCount = counts[1]
                summary.voteDownCount = counts[2]
                val adapter = view.commentsList.adapter
                // Row 0 is refreshed only when it exists, so an empty adapter gets no change
                // notification.
                if (adapter != null && adapter.itemCount > 0) {
                    adapter.notifyItemChanged(0)
                }
            }
            else -> (target as Function1<Any?, Unit>).invoke(value)
        }
    }
}
