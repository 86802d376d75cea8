package app.library.ui

import android.view.View
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import app.downloads.ProgressTracker
import app.router.Navigator

/**
 * Click listener shared by two owners, selected by [kind]:
 *
 * - `0`: the [DownloadProgressView]; forwards the click to its model together
 *   with the host activity and the model's current state, if all are present.
 * - otherwise: the [ProgressTracker]; notifies its listener.
 */
internal class DownloadClickListener(
    private val kind: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if target is not a DownloadProgressView.
                val v = target as DownloadProgressView
                // A missing model, activity or state ends the click silently, so nothing is
                // forwarded.
                val model = v.model ?: return
                val host = Navigator.ContextLookup.findActivity(v.context) ?: return
                val state = model.stateSubject.value ?: return
                // The original clicked view is passed, not the progress view held in target.
                model.onClick(host, view, state)
            }
            else -> {
                // Any kind other than 0 takes this path, so target must be a ProgressTracker.
                val tracker = target as ProgressTracker
                tracker.listener.onClick()
            }
        }
    }
}
