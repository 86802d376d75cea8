/*
 * Turns each AboutAction from a flow into a page controller call on the fragment. NoArgAction
 * leads to navigateHome with the router fragment. OpenUrl leads to openUrl with the fragment's
 * activity and the action's URL.
 */
package app.about.listeners

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.ui.about.AboutAction
import com.evsanor.pressreader.android.ui.about.AboutFragment
import kotlinx.coroutines.flow.Flow

class NavigationCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<AboutAction>,
    private val fragment: AboutFragment
) {
    // Handles navigation actions while the lifecycle is resumed.
    suspend fun collect() {
        // This call suspends until the owner is destroyed. Collection restarts on each resume and
        // is cancelled on pause, so collect() returns only at destruction.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { action ->
                when (action) {
                    AboutAction.NoArgAction -> {
                        fragment.pageController.navigateHome(fragment.routerFragment, null, true)
                    }
                    is AboutAction.OpenUrl -> {
                        fragment.pageController.openUrl(fragment.activity,action.url)
                    }
                }
            }
        }
    }
}
