/*
 * Turns one-off menu effects from the shared flow into UI actions while the lifecycle owner is
 * resumed. A service-selection effect is forwarded to the fragment's grandparent when it
 * implements the menu callbacks. Auth-required and next effects open the login and payment screens
 * through the app root's navigation controller, using the fragment's dialog router.
 */
package accounts.menu.observers

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.accounts.settings.fragment.menu.AccountsMenuFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.menu.MenuEffect
import app.di5.AppRoot
import kotlinx.coroutines.flow.SharedFlow

class MenuActionCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: SharedFlow<MenuEffect>,
    private val fragment: AccountsMenuFragment
) {
    suspend fun collect() {
        // Collection is cancelled when the owner drops below RESUMED and relaunched on each
        // resume, and this call suspends until the owner is destroyed.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { action ->
                when (action) {
                    is MenuEffect.OnSelectedServiceUpdate -> {
                        val callbacks = (fragment.parentFragment?.parentFragment as? AccountsMenuFragment.Callbacks)
                        // Runs only when a callbacks host exists and its current selection
                        // differs, so a repeated effect for the same service does not trigger it
                        // again.
                        if (callbacks?.getSelectedService() != action.service && callbacks != null) callbacks.onServiceSelected(action.service)
                    }
                    is MenuEffect.OnAuthRequired -> {
                        AppRoot.getInstance().navigationController.showLogin(
                            fragment.dialogRouter,
                            bundleOf(
                                "is_skipping_to_email_login" to action.iaUserRegistered,
                                "toLocalStore" to true
                            ),
                            -1
                        )
                    }
                    MenuEffect.NavigateNext -> {
                        AppRoot.getInstance().navigationController.showPaymentOptionsOrNext(
                            fragment.dialogRouter,
                            bundleOf("is_long" to true)
                        )
                    }
                }
            }
        }
    }
}
