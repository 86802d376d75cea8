/*
 * Turns MenuEvents into a MenuState and one-off MenuEffects for the accounts menu. A load picks
 * the selected service and works out trial eligibility and reachability. It writes these onto the
 * shared AccountPmMapper and only then maps the service list, so the mapper's fields must be set
 * before map runs. The fragment sets selectionLocked before each LoadAccounts event.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.menu

import app.browse.AnalyticsEvent.AnalyticsAction
import app.browse.AnalyticsEvent.AnalyticsCategory
import app.browse.AnalyticsEvent.AnalyticsSection
import app.browse.CompositeAnalyticsTracker
import com.evsanor.pressreader.android.core.ServiceManager
import mappers.AccountPmMapper
import app.downloads.NetworkUtils
import app.downloads.ServiceReachability
import ni.AuthorizationPresenter
import app.config.AppSettings
import app.account.ServiceStatusTracker

class AccountsViewModel(
    private val accountPmMapper: AccountPmMapper,
    private val userSettings: AppSettings,
    private val serviceManager: ServiceManager,
    private val subscriptionRepository: ServiceStatusTracker,
    private val serviceReachability: ServiceReachability,
    private val analyticsTracker: CompositeAnalyticsTracker
) : AuthorizationPresenter<MenuState, MenuEffect, MenuEvent>() {

    var selectionLocked: Boolean = false

    override fun initialState(): MenuState {
        return MenuState.Idle
    }

    override fun handleEvent(event: MenuEvent) {
        when(event) {
            is MenuEvent.LoadAccounts -> {
                // When locked this is null, which makes selectedService null too and suppresses
                // the OnSelectedServiceUpdate effect; first() throws when getServices() is empty.
                val defaultService = if(!selectionLocked) {
                    serviceManager.getServices().first()
                } else {
                    null
                }
                // Example: resetSelected false with service S in the event gives S; resetSelected
                // true gives the first service even when S is set.
                val selectedService = if(!event.resetSelected && defaultService != null) {
                    event.service ?: defaultService
                } else defaultService
                // Eligible only when the preference allows it (default true), the current
                // service's subscription is not cancelled, its trial is eligible and
                // getAvailableServices() is empty; a missing current service gives false.
                var trialEligibility = if (userSettings.preferences.getBoolean("is_trial_available", true)) {
                    val subInfo = serviceManager.getCurrentService()?.let {
                        subscriptionRepository.getResourceValueByService(it)?.data
                    }
                    val isCancelled = subInfo?.isCancelled ?: false
                    !isCancelled && serviceManager.getCurrentService()?.trialEligibility?.eligible == true && serviceManager.getAvailableServices()
                        .isEmpty()
                } else false
                if (trialEligibility) {
                    analyticsTracker.trackEvent(
                        AnalyticsSection.PremiumTrial,
                        AnalyticsAction.Presented,
                        AnalyticsCategory.Accounts
                    )
                }
                // True only when connected, a reachability refresh is due and no service is
                // reachable yet.
                accountPmMapper.hasReachable =
                    NetworkUtils.isConnected() && serviceReachability.needsRefresh() && !serviceReachability.hasReachableService()
                accountPmMapper.isTrialAvailable = trialEligibility
                accountPmMapper.premiumService = selectedService
                accountPmMapper.defaultService = serviceManager.getDefaultService()
                val secondaryAccounts = accountPmMapper.map(serviceManager.getServices())
                setState(MenuState.ServicesLoaded(services = secondaryAccounts))
                selectedService?.let { sendAction(MenuEffect.OnSelectedServiceUpdate(service = it)) }
            }
            MenuEvent.AuthRetry -> {
                // True only for a non-null current service that reports being logged in.
                val isIaUserRegistered = serviceManager.getCurrentService().takeIf { it != null && it.isLoggedIn() } != null
                sendAction(MenuEffect.OnAuthRequired(iaUserRegistered = isIaUserRegistered))
            }
            MenuEvent.ProceedClicked -> {
                analyticsTracker.trackEvent(
                    AnalyticsSection.PremiumTrial,
                    AnalyticsAction.Proceed,
                    AnalyticsCategory.Accounts
                )
                sendAction(MenuEffect.NavigateNext)
            }
        }
    }

}
