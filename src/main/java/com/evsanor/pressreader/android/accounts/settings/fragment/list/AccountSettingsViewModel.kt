/*
 * Turns the settings list's AccountsListAction events into SettingsListAction messages for the
 * screen, tracking one chosen service in a mutable field. That field is set by filtered service
 * pair events or a valid selection, cleared on request, and read by the delete and deauthorize
 * requests. The Rx subscriptions made in init and by the delete request share one
 * CompositeDisposable, which is disposed when the view model is cleared. Deleting an account is
 * one chain: a DELETE request, then the toggle task, with loading shown on subscribe, progress
 * dismissed at the end, and a reload on success.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.list

import app.auth.ServiceRegistrar
import androidx.lifecycle.viewModelScope
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest
import app.catalog2.TrialEligibilityService
import app.events2.ServicePairEvent
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.di5.AppRoot
import ni.AuthorizationPresenter
import ni.ViewEvent
import ni.ViewState
import app.hotspot.HotspotManager
import app.downloads.ServiceReachability
import app.browse.CompositeAnalyticsTracker
import app.rx.addDisposable
import app.cache4.ServiceLocator
import app.accounts.list.AccountsListState
import app.accounts.list.DismissProgressTask
import app.accounts.list.ServiceFlagFilter
import app.accounts.list.ServiceFlagSelector
import app.accounts.list.ToggleServiceTask
import app.account.AuthProvidersManager

class AccountSettingsViewModel(
    serviceReachability: ServiceReachability,
    trialEligibilityService: TrialEligibilityService,
    val analyticsTracker: CompositeAnalyticsTracker,
    val deviceAuthorizationManager: ServiceRegistrar,
    private val socialSignInManager: AuthProvidersManager,
) : AuthorizationPresenter<AccountsListState, SettingsListAction, AccountsListAction>() {

    /**
     * Null until a pair event or a valid selection sets it; ClearService resets it.
     */
    var service: Service? = null
    private val disposables = CompositeDisposable()

    /**
     * Resolved from the app root on first use, which happens only in the activity result branch.
     */
    private val errorHandler: HotspotManager by lazy { AppRoot.getInstance().widgets }

    /**
     * Checks that a selected service is still registered before its details open.
     */
    val serviceRepository: ServiceManager by lazy { AppRoot.getInstance().serviceManager }

    init {
        // Only service pair events that pass the flag filter replace the chosen service and
        // trigger a reload.
        disposables.addDisposable(
            ServiceLocator.instance
                .toObservable(ServicePairEvent::class.java)
                .filter(ServiceFlagFilter(ServiceFlagSelector.instance))
                .subscribe {
                    service = it.service
                    sendAction(SettingsListAction.Reload)
                }
        )

        disposables.addDisposable(
            serviceReachability.subscribe(object : ServiceReachability.ReachabilityListener {
                // Every reachability report reloads the menu, whatever the list holds, with
                // resetSelected left false.
                override fun accept(services: List<Service>) = sendAction(SettingsListAction.ReloadMenu())
            })
        )

        ServiceReachability.schedule(serviceReachability)
        analyticsTracker.trackScreen()
    }

    override fun onCleared() {
        // Cancels both init subscriptions and any delete request still running; coroutines
        // launched in viewModelScope are not part of this set.
        disposables.dispose()
    }

    /** Lets the tasks that the view model starts send their actions to the screen. */
    fun dispatch(action: SettingsListAction) {
        sendAction(action)
    }

    override fun initialState(): AccountsListState = AccountsListState

    override fun handleEvent(event: AccountsListAction) {
        when (event) {
            is AccountsListAction.OnServiceSelected -> {
                val item = event.service
                // Opens details only when the service is non-null and the repository still finds
                // its id; otherwise the list reloads, for example after the service was removed.
                if (item != null && serviceRepository.findService(item.id) != null) {
                    service = item
                    sendAction(SettingsListAction.OnDetailsOpen(item.id))
                } else {
                    sendAction(SettingsListAction.Reload)
                }
            }

            AccountsListAction.ClearService -> service = null
            // Only asks the screen to confirm; with no chosen service nothing is sent.
            AccountsListAction.DeleteAccount -> if (service != null) sendAction(SettingsListAction.OnAccountDelete)
            AccountsListAction.DeleteAccountConfirm -> {
                // The reload follows only if both the request and the toggle task complete; errors
                // are ignored, and the dismiss task runs after success, error or disposal.
                disposables.addDisposable(
                    RestRequest(service, "v1/accounts/current").apply {
                        method = "DELETE"
                    }
                        .execute()
                        .ignoreElement()
                        .andThen(Completable.fromAction(ToggleServiceTask(this)))
                        .doOnSubscribe { sendAction(SettingsListAction.LoadingEffect(isLoading = true)) }
                        .doFinally(DismissProgressTask(this))
                        .subscribe({ sendAction(SettingsListAction.Reload) }, { })
                )
            }

            AccountsListAction.DeleteAccountCancel -> analyticsTracker.setBusy(false)

            AccountsListAction.Deauthorize -> {
                // Runs on the IO dispatcher, off the main thread, and is cancelled along with
                // viewModelScope.
                viewModelScope.launch(Dispatchers.IO) {
                    deviceAuthorizationManager.deauthorize(service, true)
                }
            }
            is AccountsListAction.OnActivityResult -> {
                errorHandler.apply {
                    // For result codes 22001 or 22002 the pending action runs first; every result
                    // is still passed on to the social sign-in manager.
                    if (event.resultCode == 22001 || event.resultCode == 22002) {
                        runPendingAction()
                    }
                    socialSignInManager.onActivityResult(
                        event.requestCode,
                        event.resultCode,
                        event.data
                    )
                }
            }

            else -> {}
        }
    }
}
