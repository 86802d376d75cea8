/*
 * One adapter serves three RxJava and sign-in roles over a single untyped target, each method
 * casting target to the type its role needs. As a Consumer it shows a loaded comment thread in a
 * BaseCommentsThreadView, as a BiFunction it calls target as a two-argument function, and on
 * sign-in completion it finishes an AuthorizationFragment.
 */
package app.auth.providers

import app.collectiondialog.CommentThreadAdapter
import app.downloads.MainCallbacks
import articles2.CommentThread
import android.view.View
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView

class DelegatingCallback(private val target: Any) : io.reactivex.functions.BiFunction<Any, Any, Pair<*, *>>, MainCallbacks.SignInSuccessCallback, io.reactivex.functions.Consumer<Any> {
    override fun accept(v: Any) {
        val thread = v as CommentThread
        val view = target as BaseCommentsThreadView
        view.loadingView.setVisibility(View.GONE)
        view.commentThread = thread
        // The adapter reads view.commentThread, so the assignment on the line above must come
        // first.
        view.adapter = CommentThreadAdapter(view.commentThread, view.article, view.listener, view.dependencies.appRoot.archiveManager)
        view.showThread()
    }
    override fun apply(v1: Any, v2: Any): Pair<*, *> { val g = target as (Any, Any) -> Pair<*, *>; return g(v1, v2) }
    override fun onComplete() { val obj = target as AuthorizationFragment; obj.finish() }
}
