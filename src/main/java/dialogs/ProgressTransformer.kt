/*
 * RxJava transformer that adds side effects only; the single's value or error passes through
 * unchanged.
 */
package dialogs

import android.app.Activity
import android.app.ProgressDialog
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Shows a progress dialog with the given message while the single runs, and closes it when the
 * single ends (success, error or dispose). Nothing is shown on a finishing activity.
 */
class ProgressTransformer<T>(private val activity: Activity, private val messageId: Int) : SingleTransformer<T, T> {
    override fun apply(upstream: Single<T>): SingleSource<T> {
        var dialog: ProgressDialog? = null
        return upstream
            .doOnSubscribe {
                // Both dialog calls are posted to the UI thread, because subscribe and finally may
                // run on any scheduler.
                activity.runOnUiThread {
                    if (!activity.isFinishing) {
                        // Indeterminate and not cancelable, so the user cannot close it; only
                        // doFinally does.
                        dialog = ProgressDialog.show(activity, "", activity.getString(messageId), true, false)
                    }
                }
            }
            .doFinally { activity.runOnUiThread { dialog?.dismiss() } }
    }
}
