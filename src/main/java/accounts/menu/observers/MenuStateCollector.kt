/*
 * Pushes the loaded service list from the menu state flow into the fragment's adapter while the
 * lifecycle owner is resumed, and ignores every other state.
 */
package accounts.menu.observers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.accounts.settings.fragment.menu.AccountsMenuFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.menu.MenuState
import kotlinx.coroutines.flow.StateFlow

class MenuStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: StateFlow<MenuState>,
    private val fragment: AccountsMenuFragment
) {
    suspend fun collect() {
        // A StateFlow hands its current value to each new collector, so the list is submitted
        // again every time the screen resumes.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { state ->
                when (state) {
                    is MenuState.ServicesLoaded -> {
                        fragment.accountsMenuAdapter.submitList(state.services)
                    }
                    else -> {
                        // no-op
                    }
                }
            }
        }
    }
}
