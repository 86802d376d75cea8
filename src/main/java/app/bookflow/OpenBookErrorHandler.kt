/*
 * Logs a throwable's message under the OpenBookHelper tag, using an empty string when the message
 * is null, then shows the open error with this helper.
 */
package app.bookflow

import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.core.RouterFragment
import app.logging.Logger2

class OpenBookErrorHandler(private val controller: OpenBookHelper, private val activity: FragmentActivity, private val router: RouterFragment) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Logger2.tag("OpenBookHelper").log(it.message ?: "")
        OpenBookHelper.showOpenError(controller, activity, router, it)
    }
}
