package app.comments

import app.downloads.MainCallbacks
import com.evsanor.pressreader.android.fragment.WebViewerFragment
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView

/**
 * One target, two roles: accept needs a CommentsThreadView and onComplete needs a
 * WebViewerFragment; either cast fails if the wrong object is passed.
 */
class CommentsErrorCallback(val target: Any) :
    io.reactivex.functions.Consumer<Any?>,
    MainCallbacks.SignInSuccessCallback {

    override fun accept(o: Any?) {
        val error = o as Throwable
        target as CommentsThreadView
        timber.log.Timber.e(error)
        target.dismissProgressDialog()
    }

    override fun onComplete() {
        target as WebViewerFragment
        target.finish()
    }
}
