/*
 * Runs the authorization screen's logic: the screen sends SocialEvent values to handleEvent, which
 * either publishes an AuthorizationState through setState or sends a one-time SocialEffect through
 * sendAction. Password recovery and service changes run as Rx subscriptions whose outcomes come
 * back through small handler objects that call setState or emitEffect on this view model. Every
 * subscription is added to one CompositeDisposable that onCleared disposes. initialize copies some
 * of the screen's launch arguments into mutable fields; until it runs, those fields keep their
 * defaults.
 */
package com.evsanor.pressreader.android.accounts.authorization.fragments

import app.di5.AppRoot
import app.theme.ThemeUtils
import android.app.Activity
import app.account.AuthProvidersManager
import app.browse.CompositeAnalyticsTracker
import app.auth.ResultCallable
import app.auth.ServiceRegistrar
import app.authorization.UserNameEventRunnable
import app.cache4.EventBus
import app.config.AppConfig
import app.config.DeviceIdentifier
import app.events2.ManualSignInEvent
import app.calrilor.handlers.NewspaperUtils
import app.rx.addDisposable

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import ni.AuthorizationPresenter

/**
 * The three type arguments fix what setState accepts, what sendAction may send and what
 * handleEvent receives.
 */
class AuthorizationViewModel(
    val analyticsService: CompositeAnalyticsTracker,
    val appConfiguration: AppConfig,
    val generalInfo: DeviceIdentifier,
    val serviceManager: ServiceManager,
    val deviceAuthorizationManager: ServiceRegistrar,
    val clientConfigRepository: AuthProvidersManager,
) : AuthorizationPresenter<AuthorizationState, SocialEffect, SocialEvent>() {

    /**
     * isAvailable returns false while this is true, whatever the feature flag says.
     */
    var isServiceChanged: Boolean = false
    var isAccountAddDisabled: Boolean = false
    /**
     * Filled from the provider argument of initialize and resolved to a provider object on
     * OnGetOpenProvider.
     */
    var providerId: String? = null
    /**
     * Read once, when the view model is built, so a theme switch while it lives is not picked up
     * here.
     */
    val isDarkTheme = ThemeUtils.isDarkTheme(AppRoot.getInstance().appContext)
    /**
     * Owns the recovery and service-change subscriptions so that onCleared can cancel them
     * together.
     */
    val disposables = CompositeDisposable()
    /**
     * Set to true by each event that ends the dialog without a sign-in.
     */
    var isCanceled = false
    var isFinishing = false
    var isEmailConsentAsked = false
    var pendingProviderId: String? = null
    var isProviderChanged: Boolean = false
    var isSocialBound: Boolean = false
    var isLoading: Boolean = false
    var userName: String? = null
    var isRecoveryDone = false
    var recoveryUserName: String? = null
    var isRecovering = false
    var showSkipButton = false
    var hasServerUrl = false
    var skipToEmailLogin = false
    var authPassword: String? = null
    var toLocalStore = false
    var openBookmarks = false
    /** Set once the onboarding page was passed (skipped or left by its back button). */
    var onboardingPassed = false
    /** Registration opened from here gets all the arguments of this screen; nothing sets it, so it gets only the flags it names. */
    var forwardArguments = false
    /** The client name the sign-in form starts with: the current service's, else the device model. */
    val clientName: String
        get() = serviceManager.getCurrentService()?.clientName ?: generalInfo.model

    /** Keeps the sign-in options that the screen was opened with and reads later. */
    fun initialize(
        activity: Activity,
        isUserSigningUp: Boolean,
        showSkipButton: Boolean,
        serverUrl: String?,
        hasServerUrl: Boolean,
        skipToEmailLogin: Boolean,
        recoveryPassword: Boolean,
        showOnboardingText: Boolean,
        provider: String?,
        navigateToTrialDialog: Boolean,
        returnToPayment: Boolean,
        username: String?,
        password: String?,
        toLocalStore: Boolean,
        openBookmarks: Boolean,
        authKey: String?,
        isNewUser: Boolean
    ) {
        this.showSkipButton = showSkipButton
        this.hasServerUrl = hasServerUrl
        this.skipToEmailLogin = skipToEmailLogin
        // The provider id is only stored here; nothing is looked up until OnGetOpenProvider
        // arrives.
        this.providerId = provider
        // The user name argument is kept as recoveryUserName, the name the recovery flow starts
        // from.
        this.recoveryUserName = username
        this.authPassword = password
        this.toLocalStore = toLocalStore
        this.openBookmarks = openBookmarks
    }


    override fun onCleared() {
        // Disposing stops pending requests, so their handlers do not call back into a view model
        // that has been cleared.
        disposables.dispose()
    }

    init {
        // Runs once per view model, after the property initializers declared above it.
        analyticsService.start()

    }
    /** Counts a provider sign-in the user left, under the provider's id. */
    fun trackSocialLoginCancel(providerId: String, service: Service) = analyticsService.trackSocialLoginCancel(providerId, service)

    /** Reloads the service's subscription status: a provider sign-in left halfway may have changed it. */
    fun updateService(service: Service) {
        // Delegates to the app-wide status tracker instead of the injected service manager.
        AppRoot.getInstance().getStatusTracker().loadService(service)
    }

    /** Lets the handlers of the view model's requests send their effects to the screen. */
    fun emitEffect(effect: SocialEffect) {
        sendAction(effect)
    }

    override fun initialState(): AuthorizationState {
        // The screen shows this until its first event changes the state.
        return AuthorizationState.Idle
    }

    fun isAvailable(): Boolean {
        // True only if all three checks pass; for example, with the flag on and a current service
        // present, setting isServiceChanged to true gives false.
        return !isServiceChanged && appConfiguration.featureFlags.isSocialSigninEnabled && serviceManager.getCurrentService() != null
    }

    override fun handleEvent(event: SocialEvent) {
        when (event) {
            SocialEvent.BindNewSocialOptions -> {
                // The map goes out whole in the effect, keys included, while the state keeps only
                // its values as a list, in the map's iteration order.
                val providers = clientConfigRepository.signInProviders
                emitEffect(SocialEffect.SocialOptionProvided(providers))
                setState(AuthorizationState.SocialOptions(providers.values.toList()))
            }
            SocialEvent.OnGetOpenProvider -> {
                val provider = clientConfigRepository.manageAccountProvider(providerId)
                setState(AuthorizationState.SocialProviderState(provider))
            }
            is SocialEvent.RecoveryAction -> {
                val userName = event.userName
                // Set before the request starts, so isRecoveryLoading stays true until one of the
                // handlers replaces the state.
                setState(AuthorizationState.RecoveryInProgressState)
                // The request body is a single-field JSON object, {"logonName": <userName>}.
                val jsonObject = JsonObject()
                jsonObject.addProperty("logonName", userName)

                val svUrl = NewspaperUtils.getService()
                val url = "auth/RecoverPassword"

                // The path is resolved against the current service's URL. ignoreElement drops the
                // response body, so only success or failure reaches the handlers.
                RestRequest(svUrl, url)
                    .apply {
                        body = jsonObject.toString()
                    }.post()
                    .ignoreElement()
                    .subscribe(
                        UserNameEventRunnable(this, userName),
                        RecoveryErrorHandler(this)
                    ).addDisposable(disposables)
            }
            is SocialEvent.OnServiceChangeRequired -> {
                val provider = event.provider
                // The callable runs on an IO thread. With no observeOn, both handlers are also
                // called on that thread. A failure still sends OnServiceChanged, but without the
                // provider.
                Single.fromCallable(ResultCallable(deviceAuthorizationManager))
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        ServiceSuccessHandler(this, provider),
                        ServiceErrorHandler(this)
                    )
                    .addDisposable(disposables)
            }
            SocialEvent.SendServiceEvent -> {
                // Announces a manual sign-in for the current service to every EventBus subscriber.
                EventBus.post(ManualSignInEvent(serviceManager.currentService))
            }
            is SocialEvent.SocialNetworkActivityResult -> {
                clientConfigRepository.onActivityResult(event.requestCode, event.resultCode, event.data)
            }
            SocialEvent.SocialNetworkPermissionResult -> {
                // Each provider parsed for the "manageAccount" key is reset after a permission
                // result.
                clientConfigRepository.parseProviders("manageAccount").values.forEach { provider ->
                    provider.onReset()
                }
            }
            // Closing and skipping the form end the same way: the dialog is marked cancelled and
            // finishes with RESULT_CANCELED.
            SocialEvent.OnClose, SocialEvent.FinishRegistration -> {
                isCanceled = true
                sendAction(FinishWithResult(Activity.RESULT_CANCELED, false))
            }
            SocialEvent.ForgotPassword -> sendAction(SocialEffect.ShowRecovery)
            SocialEvent.RegistrationAfterAcceptance -> {
                // Same finish as OnClose, except that onboarding is also recorded as passed first.
                onboardingPassed = true
                isCanceled = true
                sendAction(FinishWithResult(Activity.RESULT_CANCELED, false))
            }
            SocialEvent.SetOnboardingCompleted -> onboardingPassed = true
            is SocialEvent.SetEmail -> {
                // The Triple is destructured in order: the user name, then the password, then the
                // client name.
                val (user, password, clientName) = event.credentials
                sendAction(SocialEffect.SignInWithCredentials(user, password, clientName))
            }
            // Cancelling the confirmation only stops the progress display; the form and its
            // contents stay.
            SocialEvent.CancelPasswordDialog -> sendAction(ShowProgressLoad(false))
        }
     }
}
