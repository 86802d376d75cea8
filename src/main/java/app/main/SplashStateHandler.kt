/*
 * Decides where the splash goes once an onboarding status arrives. A known status first updates
 * the onboarding flags in the user settings' state preferences, may post a corrective status
 * through OnboardingRequests, and tells the shared OnboardingStatusController whether onboarding
 * still needs showing. Then every status, UNKNOWN included, is routed by login state and GDPR
 * settings to one of four outcomes: the GDPR stage, authorization, a navigation or intro event on
 * oemState, or marking the splash passed.
 */
package app.main

import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.DestinationEvent
import com.evsanor.pressreader.android.oem.MainNavigationEvent
import com.evsanor.pressreader.android.oem.SplashViewModel
import onboarding.OnboardingRequests
import onboarding.OnboardingStatus
import onboarding.OnboardingStatusController
import app.prefs.PrefsHelper as PreferenceUtils
import app.rx.RxExtensions

internal class SplashStateHandler(
    private val viewModel: SplashViewModel
) : Function1<OnboardingStatus, Unit> {
    override fun invoke(it: OnboardingStatus) {
        // Stays true in only two cases. The first is CANCELLED_OR_ABORTED when onboarding was
        // never passed. The second is NOT_COMPLETED in the experiment state with neither show flag
        // set. Every other known status clears it.
        var needShowOnboarding = true
        // UNKNOWN skips the preference updates and the controller callback, but it still reaches
        // the routing below.
        if (it != OnboardingStatus.UNKNOWN) {
            // Holds at most one status request to post; null means nothing is sent.
            var disposable: io.reactivex.Single<*>? = null
            val appStatusController = OnboardingStatusController.getInstance()
            val appSettings = AppRoot.getInstance().userSettings
            when (it) {
                OnboardingStatus.COMPLETED -> {
                    val settings = AppRoot.getInstance().userSettings
                    settings.statePrefs.edit().putBoolean("need_show_onboarding", false).apply()
                    settings.setOnboardingIntro(false)
                    settings.statePrefs.edit().putBoolean("is_onboarding_passed", true).apply()
                    settings.rotateStartBanners()
                    needShowOnboarding = false
                }
                // Unlike COMPLETED, cancelling does not write is_onboarding_passed. If onboarding
                // was already passed, COMPLETED is posted instead and onboarding stays hidden.
                OnboardingStatus.CANCELLED_OR_ABORTED -> {
                    val settings = AppRoot.getInstance().userSettings
                    settings.statePrefs.edit().putBoolean("need_show_onboarding", false).apply()
                    settings.setOnboardingIntro(false)
                    settings.rotateStartBanners()
                    if (appSettings.isOnboardingPassed) {
                        disposable = OnboardingRequests.postStatus(OnboardingStatus.COMPLETED)
                        needShowOnboarding = false
                    }
                }
                // An earlier pass posts COMPLETED. Outside the experiment state nothing is shown.
                // Inside it, a pending onboarding or intro flag hides onboarding. With neither
                // flag set, CANCELLED_OR_ABORTED is posted and onboarding is still shown.
                OnboardingStatus.NOT_COMPLETED -> {
                    if (appSettings.isOnboardingPassed) {
                        needShowOnboarding = false
                        disposable = OnboardingRequests.postStatus(OnboardingStatus.COMPLETED)
                    } else if (!appSettings.isOnboardingExperimentState) {
                        needShowOnboarding = false
                    } else {
                        val b = appSettings.statePrefs.getBoolean("need_show_onboarding", false)
                        val intro = appSettings.statePrefs.getBoolean("need_show_onboarding_intro", false)
                        if (b || intro) {
                            needShowOnboarding = false
                        } else {
                            disposable = OnboardingRequests.postStatus(OnboardingStatus.CANCELLED_OR_ABORTED)
                        }
                    }
                }
                else -> {
                    needShowOnboarding = false
                }
            }
            // The request is subscribed with error logging, and its subscription is kept in the
            // controller's disposables.
            if (disposable != null) {
                appStatusController.disposables.add(RxExtensions.subscribeLogged(disposable))
            }
            // Reached for every known status, so the controller always gets the decision made
            // above.
            appStatusController.completionCallback(needShowOnboarding)
        }
        // A missing service counts as not logged in.
        val serviceAvailable = viewModel.serviceManager.getService()?.isLoggedIn ?: false
        val isGdprNeeded = viewModel.appConfiguration.oemBuildParams.showGdprConsentBanner
        val isGdprAccepted: Boolean = viewModel.userSettings.statePrefs.getBoolean("GdprAccepted", false)
        if (serviceAvailable) {
            // A logged-in user is marked past the splash before the check below reads that flag.
            // The splash-login branch then applies to them only when shouldShowSplashLogin() asks
            // for it.
            PreferenceUtils.putBoolean(viewModel.userSettings.statePrefs, "is_splash_passed", true)
        }
        // GDPR consent wins over every other route. The stage is set only when it differs, so
        // observers are not sent GDPR again.
        if (isGdprNeeded && !isGdprAccepted) {
            if (viewModel.splashState.getValue() != StartupStage.GDPR) {
                viewModel.splashState.setValue(StartupStage.GDPR)
            }
        } else if ((!viewModel.userSettings.statePrefs.getBoolean("is_splash_passed", false) && viewModel.appConfiguration.oemBuildParams.showSplashLogin) || viewModel.shouldShowSplashLogin()) {
            SplashViewModel.markAuthorizationShown(viewModel)
        } else {
            val send = viewModel.oemState
            // This case covers a logged-out user in the experiment state who never passed
            // onboarding and has no splash login. Such a user goes straight to home if the app is
            // free, hides registration or does not require authorization, and to sign-up
            // otherwise.
            if (!serviceAvailable && viewModel.userSettings.isOnboardingExperimentState
                && !viewModel.appConfiguration.oemBuildParams.showSplashLogin
                && !viewModel.userSettings.isOnboardingPassed
            ) {
                val intent = if (viewModel.appConfiguration.oemBuildParams.isFreeApp || viewModel.appConfiguration.oemBuildParams.hideRegister || !viewModel.appConfiguration.oemBuildParams.mandatoryAuthorization) "DESTINATION_SCREEN_HOME" else "DESTINATION_SCREEN_SIGN_UP"
                send.value = MainNavigationEvent.Navigate(intent)
            } else if (viewModel.userSettings.isOnboardingExperimentState && viewModel.userSettings.statePrefs.getBoolean("need_show_onboarding_intro", false)) {
                send.value = DestinationEvent.Intro()
            } else {
                viewModel.markSplashPassed()
            }
        }
    }
}
