/*
 * Holds start-up state for the splash flow. On creation it picks Loading or Closed for splashState
 * and subscribes to service-pair and bundle events on the main thread. markAuthorizationShown
 * moves the state to Authorization and markSplashPassed moves it to Closed, and both persist flags
 * that shouldShowSplashLogin and later inits read back. loadAccountState publishes an
 * OemState.Subscription into oemState, and shouldShowTrialAccess reads it.
 */
package com.evsanor.pressreader.android.oem

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.ServiceRegistrar
import bundles.BundleEvent
import app.cache4.ServiceLocator
import com.evsanor.pressreader.android.core.ServiceManager
import app.config.AppConfig
import app.config.AppConfig.SplashLoginFrequency
import app.config.AppSettings
import app.downloads.SubscriptionInfo
import app.events2.ServicePairEvent
import app.calrilor.handlers.NewspaperUtils
import java.util.Date
import onboarding.OnboardingStatus
import onboarding.OnboardingStatusController
import app.main.StartupStage
import app.main.SplashStateHandler
import app.catalog2.SubscriptionApi

class SplashViewModel(
        val appConfiguration: AppConfig,
        val userSettings: AppSettings,
        val serviceManager: ServiceManager,
        private val deviceAuthorizationManager: ServiceRegistrar
) : ViewModel() {

    /**
     * Owns every Rx subscription made here, including onboarding loads started by checkLogin and
     * subscription fetches. onCleared disposes all of them.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    val splashState = MutableLiveData<StartupStage>()
    val oemState = MutableLiveData<OemState>()
    // Main posts its navigation events into the same state stream.
    val navigationEvents get() = oemState
    val settings get() = userSettings

    init {
        val statePrefs = userSettings.statePrefs

        // Loading is chosen when splash is disabled (no duration), when login should show, or when an OEM splash
        // login build has not yet recorded is_splash_passed.
        splashState.value = when {
            appConfiguration.oemBuildParams.splashDuration <= 0 || shouldShowSplashLogin() ||
                    (!statePrefs.getBoolean("is_splash_passed", false) && appConfiguration.oemBuildParams.showSplashLogin) -> StartupStage.Loading
            else -> StartupStage.Closed
        }

        disposables.add(
                ServiceLocator.toObservable(ServicePairEvent::class.java)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe { onServiceEvent(it) }
        )
        // Each BundleEvent redoes device authorization through refreshDeviceAuthorization.
        disposables.add(
                ServiceLocator.toObservable(BundleEvent::class.java)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe { refreshDeviceAuthorization() }
        )
    }

    override fun onCleared() {
        disposables.dispose()
    }

    private fun onServiceEvent(event: ServicePairEvent) {
    }

    /**
     * Persists is_splash_passed first, so a later init no longer forces Loading through the OEM
     * splash-login clause. The value check skips notifying observers when the state is already
     * Closed.
     */
    fun markSplashPassed() {
        userSettings.statePrefs.edit().putBoolean("is_splash_passed", true).apply()

        if (splashState.value != StartupStage.Closed) {
            splashState.value = StartupStage.Closed
        }
    }

    companion object {

        /**
         * Writes the timestamp only on a real transition into Authorization. The EveryDay and Once
         * rules in shouldShowSplashLogin read that timestamp.
         */
        fun markAuthorizationShown(viewModel: SplashViewModel) {
            if (viewModel.splashState.value != StartupStage.Authorization) {
                viewModel.splashState.value = StartupStage.Authorization
                viewModel.userSettings.statePrefs.edit().putLong("last_time_splash_login_shown", System.currentTimeMillis()).apply()
            }
        }
    }

    /**
     * Returns false, in this order, for an authorized current service, a build without splash
     * login, or a need_to_show_splash_login preference set to false. A missing preference defaults
     * to true.
     */
    fun shouldShowSplashLogin(): Boolean {
        val service = serviceManager.currentService

        if (service != null && service.isAuthorized()) {
            return false
        }

        val oemBuildParams = appConfiguration.oemBuildParams
        if (!oemBuildParams.showSplashLogin) {
            return false
        }

        val prefs = userSettings.statePrefs

        if (!prefs.getBoolean("need_to_show_splash_login", true)) {
            return false
        }

        return when (oemBuildParams.splashScreenLoginFrequency) {
            SplashLoginFrequency.EveryTime -> true
            SplashLoginFrequency.EveryDay -> {
                // Holds elapsed milliseconds, not days. Example: with frequencyDays 1 and login
                // last shown 90,000,000 ms ago, 90,000,000 >= 86,400,000, so login shows. If login
                // was never shown, the stored 0 makes the elapsed time the whole clock value.
                val days = (System.currentTimeMillis() - prefs.getLong("last_time_splash_login_shown", 0L))
                days >= oemBuildParams.splashScreenLoginFrequencyDays * 86400000L
            }
            SplashLoginFrequency.Once -> {
                // True only until markAuthorizationShown stores a timestamp.
                prefs.getLong("last_time_splash_login_shown", 0L) == 0L
            }
            SplashLoginFrequency.Never -> false
        }
    }

    /** Moves the start flow on: the onboarding status decides the next screen. */
    fun proceed() = checkLogin(SplashStateHandler(this))

    fun onSignInFinished() = proceed()

    /**
     * Credential expiry reuses the Authorization transition, which also refreshes the last-shown
     * time.
     */
    fun onCredentialsExpired() = markAuthorizationShown(this)

    /** The trial-access screen is shown while the account needs a subscription. */
    fun shouldShowTrialAccess(): Boolean = (oemState.value as? OemState.Subscription)?.subscriptionRequired == true

    /**
     * loadAccountState only starts an asynchronous fetch, so callback runs before oemState
     * receives the subscription result.
     */
    fun loadServices(callback: () -> Unit) {
        loadAccountState()
        callback()
    }

    /**
     * Outside the onboarding experiment the callback runs at once with UNKNOWN. Otherwise the
     * status loads asynchronously and its subscription joins disposables.
     */
    fun checkLogin(callback: (onboardingStatus: OnboardingStatus) -> Unit) {
        if (userSettings.isOnboardingExperimentState) {
            val service = NewspaperUtils.getService()
            OnboardingStatusController.loadStatus(service, disposables, callback)
        } else {
            callback(OnboardingStatus.UNKNOWN)
        }
    }

    fun refreshDeviceAuthorization() {
        val service = serviceManager.currentService
        // Deauthorizes the current service with flag false, then registers the default. This pair
        // runs on every BundleEvent.
        deviceAuthorizationManager.deauthorize(service, false)
        deviceAuthorizationManager.registerDefault()
    }

    fun loadAccountState() {
        val single = io.reactivex.Single.fromCallable<SubscriptionInfo> { SubscriptionApi.fetchSubscriptionStatus(serviceManager.currentService) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // A null subscriptionInfo, which includes every error case, returns early and leaves
        // oemState unchanged.
        val observer = io.reactivex.internal.observers.BiConsumerSingleObserver<SubscriptionInfo> onResult@{ subscriptionInfo: SubscriptionInfo?, error: Throwable? ->
            subscriptionInfo ?: return@onResult
            // Days left come from the first active item's end date, or from the overall expiration
            // date when there is no active item.
            val daysLeft = if (subscriptionInfo.activeItems.isEmpty()) {
                SubscriptionInfo.getDaysLeft(subscriptionInfo.expirationDate)
            } else {
                SubscriptionInfo.getDaysLeft(Date(subscriptionInfo.activeItems.first().endDate))
            }
            val expired = subscriptionInfo.isExpired
            // No active item, or isAllowed false, sets subscriptionRequired, which drives
            // shouldShowTrialAccess.
            val subscriptionRequired = subscriptionInfo.activeItems.isEmpty() || !subscriptionInfo.isAllowed
            oemState.value = OemState.Subscription(daysLeft, expired, subscriptionRequired)
        }
        single.subscribe(observer)
        // Adding the observer lets onCleared cancel a fetch that is still pending.
        disposables.add(observer)
    }
}
