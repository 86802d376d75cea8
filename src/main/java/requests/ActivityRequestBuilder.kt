package requests

import android.app.Activity
import android.app.ProgressDialog
import com.evsanor.theborneopost.android.R
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable

/**
 * Runs a request under a progress dialog on the activity (with the given message, "processing" by
 * default): the dialog shows when the request is subscribed and goes when it ends; cancelling the
 * dialog drops the request.
 */
class ActivityRequestBuilder<T> @JvmOverloads constructor(
    private val activity: Activity?,
    private val messageRes: Int = R.string.dlg_processing
) : SingleTransformer<T, T>, CompletableTransformer {

    private var dialog: ProgressDialog? = null

    override fun apply(upstream: Single<T>): SingleSource<T> =
        upstream.doOnSubscribe { show(it) }.doFinally { cancel() }

    override fun apply(upstream: Completable): CompletableSource =
        upstream.doOnSubscribe { show(it) }.doFinally { cancel() }

    fun build(request: Completable): Completable = request.compose(this)

    /** Closes the dialog (the request itself goes on). */
    fun cancel() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    private fun show(request: Disposable) {
        val activity = activity ?: return
        if (activity.isFinishing) return
        dialog = ProgressDialog(activity).apply {
            setMessage(activity.getString(messageRes))
            setCancelable(true)
            setOnCancelListener { request.dispose() }
            show()
        }
    }
}
