/*
 * Renders every AccountState the StateFlow emits, starting with its current value, each through a
 * new AccountStateRenderer. The call suspends until its coroutine is cancelled.
 */
package accounts.details.handlers

import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import kotlinx.coroutines.flow.StateFlow

class ProfileFlowCollector(
    private val flow: StateFlow<AccountState>,
    private val accountDetailsFragment: AccountDetailsFragment
) {
    suspend fun collect() {
        flow.collect { state ->
            AccountStateRenderer(accountDetailsFragment).render(state)
        }
    }
}
