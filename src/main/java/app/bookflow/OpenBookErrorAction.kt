/*
 * Shows an open-book error for a throwable through the helper's static showOpenError, passing the
 * activity and router along with no helper instance.
 */
package app.bookflow

import android.app.Activity
import com.evsanor.pressreader.android.core.RouterFragment

class OpenBookErrorAction(private val activity: Activity, private val router: RouterFragment) : (Throwable) -> Unit {
    // No helper is bound to this action.
    private val controller: OpenBookHelper? = null

    override fun invoke(p1: Throwable) {
        OpenBookHelper.showOpenError(controller, activity, router, p1)
    }
}
