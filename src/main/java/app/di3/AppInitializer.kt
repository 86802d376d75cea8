package app.di3

import android.content.Context
import app.downloads.AppStartup
import ixnotor.IxnoTorInitializer
import banners.BannerRegistry
import com.facebook.FacebookSdk
import app.downloads.AccessChecker
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebLinkExtender
import app.config.DisplayUtils
import app.di5.AppRoot
import io.piano.android.id.PianoId
import io.piano.android.id.facebook.FacebookOAuthProvider
import io.piano.android.id.google.GoogleOAuthProvider
import app.article2.ContentLayoutBuilder
import app.di.SocialProviders
import tokens.TokenService
import app.main.TrackerParams

/**
 * Starts the app root first, then navigation, content layout, banners, delivery sync, sign-in
 * providers and trackers on top of it; all of it runs once, in the constructor.
 */
class AppInitializer constructor(context: Context, param: TrackerParams) {
    /** The object graph the screens read; AppRoot wires it by hand (no generated component). */
    val component: AppRoot

    companion object {
        var instance: AppInitializer? = null
    }

    init {
        val appRoot = AppRoot.getOrCreate(context)
        appRoot.initialize()
        val navigation = appRoot.navigation
        navigation.start()
        // Runs only after navigation has started, with the fully initialized app root.
        AppStartup.initialize(appRoot)
        // The service's client configuration (v1/clientconfig) is applied as it arrives.
        appRoot.pushProvider.get().observeRemoteConfig()
        val layoutBuilder = ContentLayoutBuilder()
        appRoot.setContentLayoutBuilder(layoutBuilder)
        // The web link extender is installed only in the kym build; otherwise the app root
        // keeps whatever extender it already had.
        if (appRoot.appConfiguration.appBuild.isKyoskoymas) {
            val tokenService = TokenService(appRoot.serviceManager)
            appRoot.setWebLinkExtender(KymWebLinkExtender(context, tokenService, appRoot.serviceManager))
        }
        appRoot.addMergeAction()
        AccessChecker.recordLastTime(DisplayUtils.getAppContext()!!)
        val appConfig = appRoot.appConfiguration
        val serviceManager = appRoot.serviceManager
        appRoot.setBannerRegistry(BannerRegistry(context, appConfig, serviceManager))
        IxnoTorInitializer.initialize(context)
        SocialProviders.registerProviders(context, appRoot.authProvidersManager)
        appRoot.archiveService.start()
        appRoot.userSettings.setOnboardingExperimentState(appRoot.appConfiguration.experimentSettings.onboardingBannerTextsVariant != 0)
        appRoot.userSettings.checkOnboarding()
        val string = AppRoot.getInstance().appConfiguration.oemBuildParams.pianoClientBaseUrl
        val string1 = AppRoot.getInstance().appConfiguration.oemBuildParams.pianoClientId
        // Piano sign-in is set up only when both the endpoint and the aid are non-empty. The
        // Facebook SDK is initialized first because the Facebook OAuth provider is attached right
        // after.
        if (string.isNotEmpty() && string1.isNotEmpty()) {
            FacebookSdk.sdkInitialize(context)
            PianoId.init(string, string1)
                .with(GoogleOAuthProvider())
                .with(FacebookOAuthProvider())
        }
        component = appRoot
        // Trackers are registered last, after the rest of the start-up.
        for (tracker in param.trackers) {
            appRoot.uiTracker.addTracker(tracker)
        }
    }
}
