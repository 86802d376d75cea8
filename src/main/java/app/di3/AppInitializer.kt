package app.di3

import account.AccountComponentHolder
import account.DaggerAccountComponent
import app.providers.Providers
import android.content.Context
import androidx.lifecycle.y0_2
import appsflyer.AppsflyerSharing
import ixnotor.IxnoTorInitializer
import banners.BannerRegistry
import billing.BillingComponentHolder
import billing.BillingModule
import billing.DaggerBillingComponent
import com.facebook.FacebookSdk
import com.google.android.gms.internal.measurement.i6_2
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebLinkExtender
import app.config.DisplayUtils
import app.conflict.ConflictResolution
import app.di5.AdvertisementFrameworks
import app.di5.AnalyticsSource
import app.di5.AppRoot
import core.BaseComponentHolder
import core.ContentComponentHolder
import app.di5.ContextModule
import core.CoreComponentHolder
import core.DaggerBaseComponent
import core.DaggerContentComponent
import core.DaggerFeedComponent
import core.DaggerPublicationsComponent
import core.FeedComponentHolder
import core.FeedModule
import core.PublicationsComponentHolder
import app.di5.SharingUseCases
import home.DaggerHomeComponent
import home.HomeComponentHolder
import io.piano.android.id.PianoId
import io.piano.android.id.facebook.FacebookOAuthProvider
import io.piano.android.id.google.GoogleOAuthProvider
import app.article2.ContentLayoutBuilder
import library.DaggerLibraryComponent
import library.LibraryComponentHolder
import onboardingflow.HostListener
import resources.ContextResourceHelper
import settings.DaggerSettingsComponent
import settings.SettingsComponentHolder
import app.share.BookmarkCreator
import app.di.SocialProviders
import tokens.TokenService
import app.main.TrackerParams

/**
 * Builds the core component first, then every feature component on top of it, and finally the app
 * component; all of it runs once, in the constructor.
 */
class AppInitializer constructor(context: Context, param: TrackerParams) {
    val component: DaggerAppComponent.AppComponentImpl

    companion object {
        var instance: AppInitializer? = null
    }

    init {
        val appRoot = AppRoot.getOrCreate(context)
        val builder = DaggerCoreComponent.builder()
        builder.contextModule(ContextModule(context))
        val primary = Providers.createPrimary()
        val secondary = Providers.createSecondary()
        builder.advertisementFrameworks(AdvertisementFrameworks(primary, secondary))
        builder.sharingUseCases(SharingUseCases(mapOf(AnalyticsSource.Appsflyer to AppsflyerSharing(), AnalyticsSource.PressReader to BookmarkCreator())))
        // The holder must be set before any later builder reads CoreComponentHolder.get(); each
        // feature builder below takes its core component from there.
        CoreComponentHolder.set(builder.build())
        // The app root is injected before initialize() so that initialize can use the injected
        // members.
        CoreComponentHolder.get()?.inject(appRoot)
        appRoot.initialize()
        // Every feature component is built on top of the core component
        val baseBuilder = DaggerBaseComponent.builder()
        baseBuilder.coreComponent(CoreComponentHolder.get())
        BaseComponentHolder.set(baseBuilder.build())
        val navigation = appRoot.navigation
        navigation.start()
        // Runs only after navigation has started, with the fully initialized app root.
        y0_2.c(appRoot)
        val libraryBuilder = DaggerLibraryComponent.builder()
        libraryBuilder.coreComponent(CoreComponentHolder.get())
        val libraryComponent = libraryBuilder.build()
        LibraryComponentHolder.set(libraryComponent)
        val contentBuilder = DaggerContentComponent.builder()
        contentBuilder.coreComponent(CoreComponentHolder.get())
        val contentComponent = contentBuilder.build()
        ContentComponentHolder.set(contentComponent)
        val layoutBuilder = ContentLayoutBuilder()
        appRoot.setContentLayoutBuilder(layoutBuilder)
        appRoot.setResourceHelper(ContextResourceHelper(context))
        // The web link extender is installed only when kym is enabled; otherwise the app root
        // keeps whatever extender it already had.
        if (appRoot.appConfiguration.kym.isEnabled) {
            val tokenService = TokenService(appRoot.serviceManager)
            appRoot.setWebLinkExtender(KymWebLinkExtender(context, tokenService, appRoot.serviceManager))
        }
        (appRoot.pendingActions as ArrayList<Any>).add(HostListener(ConflictResolution.Merge))
        i6_2.a(DisplayUtils.getAppContext())
        val appConfig = appRoot.appConfiguration
        val serviceManager = appRoot.serviceManager
        appRoot.setBannerRegistry(BannerRegistry(context, appConfig, serviceManager))
        IxnoTorInitializer.init(context)
        SocialProviders.registerProviders(context, appRoot.authProvidersManager)
        appRoot.archiveService.start()
        appRoot.userSettings.setOnboardingExperimentState(appRoot.appConfiguration.onboardingSettings.experimentState)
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
        val accountBuilder = DaggerAccountComponent.builder()
        accountBuilder.coreComponent(CoreComponentHolder.get())
        val accountComponent = accountBuilder.build()
        AccountComponentHolder.set(accountComponent)
        val publicationsBuilder = DaggerPublicationsComponent.builder()
        publicationsBuilder.coreComponent(CoreComponentHolder.get())
        val publicationsComponent = publicationsBuilder.build()
        PublicationsComponentHolder.set(publicationsComponent)
        val billingBuilder = DaggerBillingComponent.builder()
        billingBuilder.coreComponent(CoreComponentHolder.get())
        billingBuilder.billingModule(BillingModule())
        BillingComponentHolder.set(billingBuilder.build())
        val homeBuilder = DaggerHomeComponent.builder()
        homeBuilder.coreComponent(CoreComponentHolder.get())
        val homeComponent = homeBuilder.build()
        HomeComponentHolder.set(homeComponent)
        val settingsBuilder = DaggerSettingsComponent.builder()
        settingsBuilder.coreComponent(CoreComponentHolder.get())
        val settingsComponent = settingsBuilder.build()
        SettingsComponentHolder.set(settingsComponent)
        val feedBuilder = DaggerFeedComponent.builder()
        feedBuilder.coreComponent(CoreComponentHolder.get())
        feedBuilder.feedModule(FeedModule(false))
        val feedComponent = feedBuilder.build()
        FeedComponentHolder.set(feedComponent)
        val appBuilder = DaggerAppComponent.builder()
        appBuilder.coreComponent(CoreComponentHolder.get())
        // component is assigned only here, so a failure in any earlier step leaves no
        // AppInitializer at all.
        component = appBuilder.build()
        // Trackers are registered last, after every component holder has been filled.
        for (tracker in param.trackers) {
            appRoot.uiTracker.addTracker(tracker)
        }
    }
}
