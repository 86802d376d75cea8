/*
 * Collects a flow of resources while the owner is resumed. For each resource that carries a game
 * item, it navigates through the hub fragment's router with the item's URL and the item itself in
 * a bundle. It then resets the view model's reachability state.
 */
package publications.callbacks

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.downloads.Resource
import com.evsanor.pressreader.android.core.puzzles.model.GameWebItem
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

public class PublicationsHubObserver(
    private val owner: LifecycleOwner,
    private val flow: Flow<*>,
    private val fragment: PublicationsHubFragment,
) {
    public suspend fun observe() {
        // repeatOnLifecycle restarts the block each time the owner reaches RESUMED and cancels it
        // when the owner drops below that state, so observe must be called from a coroutine.
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // collectLatest cancels the handling of an earlier value when a newer one arrives.
            flow.collectLatest {
                it as Resource<out GameWebItem?>
                val item = it.data
                if (item != null) {
                    fragment.routerAction.navigate(
                        fragment.dialogRouter,
                        Bundle().apply {
                            putString("WEB_URL", item.url)
                            putParcelable("GAME_DATA", item)
                        }
                    )
                    // Resetting to Empty(false) only after navigating keeps a resource without
                    // data from triggering anything.
                    fragment.viewModel.reachabilityState.value = Resource.Empty(false)
                }
            }
        }
    }
}
