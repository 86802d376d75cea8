/*
 * Turns account detail states from a flow into fragment UI work: progress dialogs, navigation
 * pages, OAuth and auth dialogs, error alerts, snackbars, account screens, menu requests and
 * avatar photo actions. The observer keeps no state of its own. Each state is handled as it
 * arrives by calling into the fragment it was built with. observe() suspends until the lifecycle
 * owner is destroyed, so it must be launched in a coroutine of its own.
 */
package accounts.details.handlers

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.auth2.OAuthDialog
import com.google.android.material.snackbar.Snackbar
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsCallbacks
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.CloseMenu
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.LoginRequested
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.OpenIxnoTor
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.OpenDeviceManagement
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.OpenOAuth
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.Refresh
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.ShowAuthDialog
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.ShowAvatarPicker
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.ShowDetails
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.ShowError
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.ShowExternalAccount
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.ShowProgress
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.ShowSnackbar
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsState.TakePhoto
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AuthCallback
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.theborneopost.android.R
import kotlinx.coroutines.flow.Flow

class ViewModelObserver(private val lifecycleOwner: LifecycleOwner,
                        private val flow: Flow<AccountDetailsState>,
                        private val fragment: AccountDetailsFragment) {
    suspend fun observe() {
        // repeatOnLifecycle starts a new collect each time the owner reaches RESUMED and cancels
        // it when the owner drops below. States emitted in between are missed unless the flow
        // replays them.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { state ->
                when(state) {
                    is ShowProgress -> {
                        // True shows the dialog and false hides it. ShowError and Refresh also
                        // hide it before their own work.
                        if(state.need) {
                            fragment.showProgressDialog()
                        } else {
                            fragment.hideProgressDialog()
                        }
                    }
                    is OpenIxnoTor -> {
                        val serviceId = state.serviceId
                        // The flag comes from a boolean resource, so it can differ by
                        // configuration. It both picks the router and is passed under the
                        // hideToolbar key.
                        val needShowToolbar = fragment.resources.getBoolean(R.bool.need_show_toolbar_in_modal)
                        // Without a modal toolbar, navigation goes through the parent's router
                        val routerFragment = if (needShowToolbar) {
                            fragment.routerFragment;
                        } else {
                            (fragment.routerFragment?.parentFragment as? BaseFragment)?.routerFragment
                        };
                        // If the parent is not a BaseFragment or any link is null,
                        // showAutoDownload receives a null router.
                        fragment.pageController.showAutoDownload(routerFragment, bundleOf(
                            "service_id" to serviceId,
                            "hideToolbar" to needShowToolbar
                        ))
                    }
                    is OpenDeviceManagement -> {
                        val needShowToolbar = fragment.resources.getBoolean(R.bool.need_show_toolbar_in_modal)
                        // Router choice matches OpenIxnoTor. Here the bundle carries only
                        // hideToolbar.
                        val routerFragment = if (needShowToolbar) {
                            fragment.routerFragment;
                        } else {
                            (fragment.routerFragment?.parentFragment as? BaseFragment)?.routerFragment
                        };
                        fragment.pageController.showDeviceManagement(routerFragment, bundleOf(
                            "hideToolbar" to needShowToolbar
                        ), true)
                    }
                    is OpenOAuth -> {
                        // The dialog gets state.url and reports back through
                        // AccountDetailsCallbacks bound to this fragment.
                        OAuthDialog(
                            fragment.activity, state.url,
                            AccountDetailsCallbacks(fragment)
                        ).show()
                    }
                    is ShowError -> {
                        // Progress is hidden even when message is null, and then no alert appears.
                        fragment.hideProgressDialog();
                        state.message?.let { error ->
                            fragment.showErrorAlertDialog(error)
                        }
                    }
                    Refresh -> {
                        fragment.hideProgressDialog();
                        // A null parent skips the refresh. A parent that is not a Listener makes
                        // this cast throw ClassCastException.
                        val listener = fragment.parentFragment as AccountDetailsFragment.Listener?
                        listener?.refresh()
                    }
                    is ShowSnackbar -> {
                        // requireView throws IllegalStateException if the fragment has no view at
                        // that moment.
                        Snackbar.make(fragment.requireView(), state.message,
                            Snackbar.LENGTH_LONG).show()
                    }
                    is ShowAuthDialog -> {
                        // The service runs its launch flow for state.path, and its result returns
                        // through AuthCallback.
                        state.service.launch(fragment.requireActivity(), state.path,
                            true, null, AuthCallback(fragment))
                    }
                    is ShowExternalAccount -> {
                        // A null title falls back to the localized manage string.
                        fragment.showAccount(state.accountSetting, state.url,
                            state.title ?: fragment.getString(R.string.manage), state.accountResult)
                    }
                    is ShowDetails -> {
                        // No url is passed, and state.title goes in through the showDetails named
                        // argument.
                        fragment.showAccount(state.serviceId, null, showDetails = state.title)
                    }
                    // These bare names are objects matched by equality. If findAccountsMenu
                    // returns null, the request is dropped.
                    CloseMenu -> { fragment.findAccountsMenu()?.onCloseRequested() }
                    LoginRequested -> { fragment.findAccountsMenu()?.onLoginRequested() }
                    // Without an activityResultHandler, picker and camera requests are ignored.
                    ShowAvatarPicker -> { fragment.activityResultHandler?.showPickMenu() }
                    TakePhoto -> { fragment.activityResultHandler?.takePhoto() }
                }
            }
        }
    }
}
