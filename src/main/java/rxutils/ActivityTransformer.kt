/*
 * Wraps a Single in ProgressTransformer with the processing message. The activity is checked once,
 * when apply runs during compose, not when the single subscribes.
 */
package rxutils

import android.app.Activity
import com.evsanor.theborneopost.android.R
import dialogs.ProgressTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Runs a request over the activity with the "processing" progress dialog shown until it ends;
 * without an activity (a detached fragment) the request runs as it is.
 */
class ActivityTransformer<T>(private val activity: Activity?) : SingleTransformer<T, T> {
    override fun apply(upstream: Single<T>): SingleSource<T> =
        if (activity != null) ProgressTransformer<T>(activity, R.string.dlg_processing).apply(upstream) else upstream
}
