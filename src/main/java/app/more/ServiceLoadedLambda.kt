package app.more

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class ServiceLoadedLambda(
    private val moreFragment: MoreFragment,
    private val statusText: View,
    private val progressBar: View
): (Any?) -> Unit {
    override fun invoke(services: Any?) {
        // Hides the progress state once loading succeeds; the loaded services are not used.
        MoreFragment.toggleViews(statusText, progressBar, false)
    }
}
