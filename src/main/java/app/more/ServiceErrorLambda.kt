/*
 * Error callback for the service load that ignores the Throwable and calls toggleViews with false
 * to end the loading state.
 */
package app.more

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class ServiceErrorLambda(
    private val moreFragment: MoreFragment,
    private val statusText: View,
    private val progressBar: View
): (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        MoreFragment.toggleViews(statusText, progressBar, false)
    }
}
