/*
 * Turns the account details screen's actions into one-off view actions and state changes, and
 * loads the account, subscription, provider and avatar data the screen shows. handleEvent
 * dispatches each DetailsAction: some only forward a ViewAction, while others start Rx chains
 * whose results call loadAccountData again, merge into uiState through copy, or send ShowError.
 * loadAccountData runs up to three separate loads, each guarded by the service, the app mode,
 * feature flags or connectivity, and then always refreshes the avatar. Every subscription goes
 * into one CompositeDisposable that onCleared disposes. GetAuthUrlUseCase combines a profile
 * request and an access token into the page address opened by ManageSubscriptionAction.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import app.auth.ServiceRegistrar
import androidx.lifecycle.viewModelScope
import io.reactivex.Completable
import io.reactivex.Single
import app.library.ErrorHandler
import app.config.AppConfig
import app.config.DisplayUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.disposables.CompositeDisposable
import app.catalog2.AccountApi
import app.catalog2.CancelBundleTask
import app.catalog2.ProviderFilter
import app.auth2.ProviderInfo
import app.catalog2.SubscriptionApi
import app.downloads.SubscriptionInfo
import app.catalog2.SubscriptionRequests
import app.catalog2.UserBundlesCallable
import app.calrilor.handlers.NewspaperUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.evsanor.pressreader.android.core.net.AuthService
import com.google.gson.JsonObject
import provider.AccessTokenUrlBuilder
import provider.TokenUrlCombiner
import app.di5.AppRoot
import ni.AuthorizationPresenter
import app.hotspot.HotspotManager
import authorization.LibraryAuthorizer
import app.downloads.NetworkUtils
import app.downloads.ReachabilityCheckTask
import app.downloads.ServiceReachability
import app.browse.CompositeAnalyticsTracker
import io.reactivex.rxkotlin.plusAssign
import accounts.details.handlers.AccountState
import io.reactivex.schedulers.Schedulers
import app.account.AuthProvidersManager

/**
 * Presenter typed on AccountState as screen state, ViewAction as outgoing one-off actions and
 * DetailsAction as incoming events; initialState seeds uiState with a default AccountState.
 */
class AccountDetailsViewModel(
    private val deviceAuthorizationManager: ServiceRegistrar,
    val appConfiguration: AppConfig,
    val analyticsTracker: CompositeAnalyticsTracker,
    private val getAuthUrlUseCase: GetAuthUrlUseCase,
    private val clientConfigRepository: AuthProvidersManager,
    val hotzoneController: HotspotManager,
    private val reconnectToExpiredHotZoneUseCase: LibraryAuthorizer
) : AuthorizationPresenter<AccountState, ViewAction, DetailsAction>() {
    /**
     * While this is null, Refresh, OpenSettings, Logout/Offline, unlinked-provider clicks and
     * IxnotorEvent do nothing, the service-guarded loads in loadAccountData are skipped, and
     * loadProfileImage returns early.
     */
    var service: Service? = null
    private val serviceReachability: ServiceReachability = AppRoot.getInstance().serviceReachability
    val serviceManager: ServiceManager = AppRoot.getInstance().serviceManager
    /**
     * Holds every Rx subscription started here so onCleared can dispose them together; results
     * arriving after that are no longer delivered to the callbacks.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun handleEvent(event: DetailsAction) {
        when (val action = event) {
            is DetailsAction.RefreshAction -> service?.let {
                // The refresh action navigates using the current service's id rather than
                // reloading data.
                sendAction(ViewAction.NavigateToBook(it.id))
            }

            DetailsAction.OpenSettingsAction -> service?.let { sendAction(ViewAction.OpenSettings) }
            // Both actions flip the service's offline flag: a service that is online becomes
            // offline and the state gets shouldReset = true, while going back online sets it to
            // false.
            DetailsAction.LogoutAction, DetailsAction.OfflineAction -> {
                service?.let { service ->
                    val isOfflineMode = !service.isOfflineMode
                    service.setOfflineMode(isOfflineMode)

                    // Forces the next reachability check to run immediately
                    serviceReachability.lastRunTime = 0L
                    if (AppRoot.getInstance() != null) {
                        serviceReachability.checker.execute(ReachabilityCheckTask(serviceReachability, true))
                    }
                    setState(uiState.value.copy(shouldReset = isOfflineMode))
                }
            }

            is DetailsAction.ManageSubscriptionAction -> {
                // The url comes from GetAuthUrlUseCase; a failure is only logged, so the screen
                // shows nothing in that case.
                disposables += getAuthUrlUseCase.invoke(action.profileId, service)
                    .subscribe({
                        sendAction(ViewAction.OpenUrl(it))
                    }, { timber.log.Timber.e(it) })
            }

            is DetailsAction.LibraryReconnectAction -> reconnectToExpiredHotZoneUseCase.authorize(
                action.activity,
                action.libraryProfile,
                { loadAccountData() },
                { sendAction(ViewAction.ShowError(null)) }
            )

            // SignOut is sent from a coroutine on the IO dispatcher, not from the caller's thread.
            DetailsAction.SignOutAction -> viewModelScope.launch(Dispatchers.IO) {
                sendAction(ViewAction.SignOut)
            }

            is DetailsAction.SocialProfileClickedAction -> {
                val selectedAuthProvider = action.provider

                // With no linked profile, the user is asked to confirm linking the chosen
                // provider, which needs a service. A linked profile with a behaviour profile name
                // triggers a manage-subscription request that reports ProviderLinked on success or
                // ConfirmDelete(false) on failure. A linked profile without that name goes
                // straight to ConfirmDelete.
                if (action.linkedSocialProfile == null) {
                    service?.let {
                        sendAction(ViewAction.ConfirmProvider(selectedAuthProvider, it))
                    }
                } else {
                    action.linkedSocialProfile.associatedSubscriptionBehaviourProfileName?.let { behaviourProfile ->
                        disposables += SubscriptionRequests.buildManageSubscription(behaviourProfile)
                            .subscribe({
                                sendAction(ViewAction.ProviderLinked(selectedAuthProvider))
                            }, {
                                sendAction(ViewAction.ConfirmDelete(selectedAuthProvider, false))
                            })
                    } ?: run {
                        // The flag passed with the delete confirmation is true only when the
                        // current hotzone is active and hotspots are enabled in the feature flags.
                        sendAction(
                            ViewAction.ConfirmDelete(
                                selectedAuthProvider,
                                hotzoneController.currentHotzone.isActive &&
                                        appConfiguration.featureFlags.isHotspotsEnable
                            )
                        )
                    }
                }
            }

            DetailsAction.SyncAction -> loadAccountData()
            is DetailsAction.UnlinkAccountAction -> {
                // Deletes the linked external profile by id; ignoreElement drops the response
                // body, so only success or failure matters, and success reloads the account data.
                disposables += RestRequest(
                    NewspaperUtils.getService(),
                    "profile/ExternalSystems/${action.profileId}"
                ).apply {
                    method = "DELETE"
                }.execute().ignoreElement()
                    .subscribe({ loadAccountData() }, {
                        timber.log.Timber.e(it)
                        sendAction(ViewAction.ShowError(it.message))
                    })
            }

            is DetailsAction.CancelUserBundleAction -> {
                // The cancel task runs on the IO scheduler, the loading indicator is shown as soon
                // as the chain is subscribed, and a successful cancel reloads the account data.
                disposables += Completable
                    .fromAction(CancelBundleTask(action.bundleId, service))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { sendAction(ViewAction.ShowLoading(true)) }
                    .subscribe({ loadAccountData() }, { sendAction(ViewAction.ShowError(it.message)) })
            }

            is DetailsAction.TogglePromotionAction -> {
                // Both notification flags are always saved together, so the other flag keeps its
                // current value, or false when userInfo is not loaded. For example, with the
                // digest currently on, enabling promotions saves (true, true).
                uiState.value.userInfo?.let {
                    loadSubscriptionStatus(action.isEnabled, it.isNewsDigestEnabled)
                } ?: run {
                    loadSubscriptionStatus(action.isEnabled, false)
                }
            }

            is DetailsAction.ToggleNewsDigestAction -> {
                // Mirror of the promotion toggle: the promotion flag is taken from userInfo, or
                // false without it, and the news digest flag comes from the action.
                uiState.value.userInfo?.let {
                    loadSubscriptionStatus(it.isPromotionsEnabled, action.isEnabled)
                } ?: run {
                    loadSubscriptionStatus(false, action.isEnabled)
                }
            }

            DetailsAction.ReloadAction -> loadProfileImage()
            DetailsAction.CloseAction -> sendAction(ViewAction.Close)
            DetailsAction.ShareAction -> sendAction(ViewAction.Share)
            DetailsAction.ViewProfileAction -> sendAction(ViewAction.ViewProfile)
            DetailsAction.OpenHelpAction -> sendAction(ViewAction.OpenHelp)
            DetailsAction.DeleteAccountAction -> sendAction(ViewAction.DeleteAccount)
            DetailsAction.AvatarAction -> sendAction(ViewAction.PickAvatar)
            is DetailsAction.IxnotorEvent -> service?.let { sendAction(ViewAction.OpenIxnoTor(it.id)) }
            DetailsAction.DeviceManagementAction -> sendAction(ViewAction.OpenDeviceManagement)
        }
    }

    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * Each of the guarded blocks below subscribes independently, so they finish in any order, and
     * each merges only its own fields into the latest uiState.
     */
    fun loadAccountData() {
        // Loading for bundle and payments info; it needs a service to ask for.
        val bundlesService = service
        // Bundle and payment data is loaded only with a service, outside offline mode, and when
        // either direct payment or Play in-app billing is enabled; for example, an offline app
        // skips it even with both flags on.
        if (bundlesService != null && !appConfiguration.appMode.isOfflineMode &&
            (appConfiguration.featureFlags.enableDirectPayment ||
                    appConfiguration.featureFlags.googlePlayIapEnabled)
        ) {

            val subscriptionInfo = SubscriptionApi.fetchSubscriptionStatusAsync(service) as Single<SubscriptionInfo>
            val userBundles = Single.fromCallable(UserBundlesCallable(bundlesService))
                .subscribeOn(Schedulers.io())

            // zip waits for the status and the bundles; if either fails, the error is only logged
            // and the state keeps its previous values.
            disposables += Single.zip(subscriptionInfo, userBundles) { status, bundles ->
                Pair(status, bundles)
            }.subscribe({ (subscriptionInfo, userBundles) ->
                setState(
                    uiState.value.copy(
                        subscriptionStatus = subscriptionInfo,
                        userBundleProducts = userBundles
                    )
                )
            }, { timber.log.Timber.e(it) })
        }

        // Loading for linked providers
        if (appConfiguration.featureFlags.isSocialSigninEnabled && service?.isUserAccount == true && service?.isExternal == false && service?.isGuest() == false) {
            // Single.just computes the provider list at once while the chain is built: offline
            // mode uses the stored sign-in providers, otherwise they are parsed under the
            // "manageAccount" key.
            val supportedProvidersSingle = Single.just(
                if (appConfiguration.appMode.isOfflineMode) clientConfigRepository.signInProviders
                else clientConfigRepository.parseProviders("manageAccount")
            )
            // A failed request is turned into a map by ErrorHandler via onErrorReturn, so the zip
            // below still emits and the supported providers are shown.
            val linkedProvidersSingle = RestRequest(NewspaperUtils.getService(), "profile/ExternalSystems")
                .get()
                .map { ProviderFilter(0).apply(it) as Map<String, ProviderInfo> }
                .onErrorReturn { ErrorHandler().apply(it) as Map<String, ProviderInfo> }

            disposables += Single.zip(supportedProvidersSingle, linkedProvidersSingle) { providers, linkedProfiles ->
                Pair(providers, linkedProfiles)
            }.subscribe({ (supported, linked) ->
                setState(
                    uiState.value.copy(
                        socialSignInProviders = supported.values.toList(),
                        linkedSocialProfiles = linked
                    )
                )
            }, { timber.log.Timber.e(it) })
        }

        // The profile and user info are fetched only when the device is online and the service is
        // an authorized, non-guest account.
        if (NetworkUtils.isOnline() &&
            service?.isGuest() == false &&
            service?.isAuthorized == true
        ) {
            // The loading indicator is shown on subscribe and hidden in doFinally, so it is
            // cleared on both success and error; success stores the result as libraryProfile.
            disposables += SubscriptionApi.fetchUserProfile(service!!)
                .doOnSubscribe { sendAction(ViewAction.ShowLoading(true)) }
                .doFinally { sendAction(ViewAction.ShowLoading(false)) }
                .subscribe({ setState(uiState.value.copy(libraryProfile = it)) }, {
                    sendAction(ViewAction.ShowError(it.message))
                    timber.log.Timber.e(it)
                })
            // The user's profile (names, e-mail, notification choices) for the profile rows.
            disposables += AccountApi.fetchUserInfo(service!!)
                .subscribe(accounts.details.handlers.UserInfoUpdater(this)::invoke) { timber.log.Timber.e(it) }
        }
        // Runs on every call, whatever the guards above decided.
        loadProfileImage()
    }

    /** Hands a one-off effect to the screen, as any other view action. */
    fun postEffect(effect: AccountDetailsEffect) {
        sendAction(effect)
    }

    /** A registered user's account without a password can get one (set from the password screen). */
    fun canCreatePassword(service: Service): Boolean = service.isRegisteredUser()

    /**
     * Appends a size query to the avatar url, using "&" when it already has a query. For example,
     * "photo" becomes "photo?width=N&height=N" and "photo?id=7" becomes
     * "photo?id=7&width=N&height=N", where N is the string form of DisplayUtils.dp(160).
     */
    fun loadProfileImage() {
        // With no service or no avatar URL, userAvatarUrl in the state is left unchanged.
        val profileUrl = service?.avatarUrl ?: return
        val size = DisplayUtils.dp(160).toString()
        val avatar = StringBuilder(profileUrl)
            .append(if (profileUrl.contains("?")) "&" else "?")
            .append("width=$size&height=$size")
            .toString()

        setState(uiState.value.copy(userAvatarUrl = avatar))
    }

    override fun initialState(): AccountState {
        return AccountState()
    }

    fun loadSubscriptionStatus(isPromotionsEnabled: Boolean, isNewsDigestEnabled: Boolean) {
        // Both flags are sent together; the account data is loaded again once they are saved.
        disposables += AccountApi.updateNotificationSettings(
            service,
            isPromotionsEnabled,
            isNewsDigestEnabled
        )
            // A changed news digest is announced (the analytics user syncs) and tracked once saved.
            .doOnComplete { if (isNewsDigestEnabled != uiState.value.userInfo?.isNewsDigestEnabled) accounts.details.handlers.NewsDigestRunnable(this, isNewsDigestEnabled).run() }
            .subscribe({ loadAccountData() }, {
                // On failure nothing is reloaded, so the screen keeps the flags it showed before
                // the change.
                timber.log.Timber.e(it)
                sendAction(ViewAction.ShowError(it.message))
            })
    }

}

/**
 * The address of the page that manages a linked external profile: the profile's own url (its
 * "params") with the service's access token added.
 */
class GetAuthUrlUseCase {

    /**
     * zip subscribes to the GET of the external profile, read as a JsonObject, and to the token
     * lookup, which runs only at subscription through fromCallable. The combiner builds the url
     * from both results, and the returned Single fails if either source fails. The service is
     * passed through as given, even when null.
     */
    operator fun invoke(profileId: String, service: Service?): Single<String> =
        Single.zip(
            RestRequest(service, "profile/ExternalSystems/$profileId").get().map { it.asJsonObject },
            Single.fromCallable { AuthService.getToken(service) },
            TokenUrlCombiner { profile, token -> AccessTokenUrlBuilder.builder(profile as JsonObject, token as String) }
        )
}
