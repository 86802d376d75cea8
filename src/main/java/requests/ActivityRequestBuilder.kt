/*
 * The same object works as a Single or a Completable transformer: subscribing shows the dialog,
 * and every way the chain can end closes it.
 */
package requests

import android.app.ProgressDialog
import android.content.Context
import com.evsanor.theborneopost.android.R
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Runs a request over a screen: a progress dialog with the given message shows while the request
 * runs, and closes when it succeeds (execute), fails or is disposed (cancelRequest). Compose it
 * after observeOn(mainThread), since the dialog is shown on the thread that subscribes.
 */
class ActivityRequestBuilder<T> @JvmOverloads constructor(
    private val context: Context,
    private val messageId: Int = R.string.dlg_loading
) : SingleTransformer<T, T>, CompletableTransformer {

    /**
     * Holds one dialog at a time; a second subscription replaces the field, so use one instance
     * for one chain.
     */
    private var dialog: ProgressDialog? = null

    /**
     * Error followed by dispose calls dismiss twice; the second call finds the field already null
     * and does nothing.
     */
    override fun apply(upstream: Single<T>): SingleSource<T> = upstream
        .doOnSubscribe { show() }
        .doOnSuccess { execute() }
        .doOnError { cancelRequest() }
        .doOnDispose { cancelRequest() }

    override fun apply(upstream: Completable): CompletableSource = upstream
        .doOnSubscribe { show() }
        .doOnComplete { execute() }
        .doOnError { cancelRequest() }
        .doOnDispose { cancelRequest() }

    /** The completable run under the progress dialog. */
    fun build(request: Completable): Completable = request.compose(this)

    private fun show() {
        // Indeterminate and not cancelable: the user cannot close it with back, so it closes only
        // when the request ends.
        dialog = ProgressDialog.show(context, "", context.getString(messageId), true, false)
    }

    /** The request is done: the dialog closes. */
    fun execute() = dismiss()

    /** The request failed or was given up: the dialog closes. */
    fun cancelRequest() = dismiss()

    private fun dismiss() {
        val shown = dialog ?: return
        // Cleared before dismissing, so a repeated end does nothing.
        dialog = null
        // isShowing is checked so that a dialog already gone is not dismissed again.
        if (shown.isShowing) {
            shown.dismiss()
        }
    }
}
