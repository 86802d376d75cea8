/*
 * Runs account-state collection only while the lifecycle owner is resumed: repeatOnLifecycle
 * starts a new ProfileFlowCollector on each resume and cancels it when the owner drops below
 * RESUMED.
 */
package accounts.details.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import kotlinx.coroutines.flow.StateFlow

class AccountStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: StateFlow<AccountState>,
    private val accountDetailsFragment: AccountDetailsFragment
) {
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ProfileFlowCollector(flow, accountDetailsFragment).collect()
        }
    }
}
