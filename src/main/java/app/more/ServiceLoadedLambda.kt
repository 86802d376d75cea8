package app.more

import android.view.View
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class ServiceLoadedLambda(
    private val moreFragment: MoreFragment,
    private val statusText: View,
    private val progressBar: View
): (Service) -> Unit {
    override fun invoke(service: Service) {
        // Hides the progress state once loading succeeds; the loaded service itself is not used.
        moreFragment.toggleViews(statusText, progressBar, false)
    }
}
