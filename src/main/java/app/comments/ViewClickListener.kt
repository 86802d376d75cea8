/*
 * Handles a click by switchId. Branch 0 calls showAddComment(null, 0) on a RawCommentsThreadView's
 * host when AccessUtils allows it for service2, and otherwise calls showAccessRequired on the
 * host's view. Any other value calls handleBack on an OemVideosFragment's router.
 */
package app.comments

import android.view.View
import app.storage2.AccessUtils
import com.evsanor.pressreader.android.oem.collection.fragment.OemVideosFragment
import com.evsanor.pressreader.android.reading.nativeflow.CommentsThreadCallbacks
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView

class ViewClickListener(
    val switchId: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (switchId) {
            0 -> {
                target as RawCommentsThreadView
                if (AccessUtils.isDownloadAllowed(target.service2)) {
                    val host = target.host
                    host as CommentsThreadCallbacks
                    host.run {
                        showAddComment(null, 0)
                    }
                } else {
                    val host = target.host
                    host as CommentsThreadCallbacks
                    host.run {
                        // this.view is needed because a bare view inside run would resolve to the
                        // clicked View parameter, not the host's view.
                        this.view.showAccessRequired()
                    }
                }
            }
            else -> {
                target as OemVideosFragment
                // A null routerFragment makes the click do nothing.
                target.routerFragment?.handleBack()
            }
        }
    }
}
