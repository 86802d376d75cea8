package app.authorization

import android.app.Activity
import android.graphics.Bitmap
import app.article4.ArticleLoader
import app.downloads.ApiResponse
import app.downloads.MainCallbacks
import io.reactivex.functions.Consumer as ValueConsumer
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment

/**
 * bind is cast to a different type in each method. accept needs an ArticleLoader and
 * onComplete needs an AuthorizationFragment, or a ClassCastException is thrown.
 */
class ImageResultHandler(
    val bind: Any?,
) : MainCallbacks.SignInSuccessCallback,
    ValueConsumer<Any?> {

    override fun accept(value: Any?) {
        val response = value as ApiResponse<*>
        val loader = bind as ArticleLoader
        val data = response.data
        // A response with null data pushes nothing to the subject.
        if (data != null) {
            loader.bitmapSubject.onNext(data as Bitmap)
        }
    }

    override fun onComplete() {
        (bind as AuthorizationFragment).let {
            it.hideProgressDialog()
            it.finishWithResult(Activity.RESULT_CANCELED, false)
        }
    }
}
