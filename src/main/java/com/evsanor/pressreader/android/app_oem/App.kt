/*
 * Application entry point that, on process start, creates the app-wide initializer once and then
 * registers analytics trackers on the shared uiTracker read through AppRoot. Most integrations are
 * gated by a build parameter: a non-empty key or id, or a boolean flag. Each gated branch first
 * runs its initializer and then adds its tracker, so an empty key skips both. Braze enablement is
 * computed once and checked twice: early, to hook activity lifecycle and deeplinks, and late, to
 * attach a tracker whose event map is filled from client config updates. Configuration changes
 * re-apply locale, device info and display values.
 */
package com.evsanor.pressreader.android.app_oem

import android.app.Application
import android.content.res.Configuration
import analytics.AnalyticsTracker
import analytics.TreasureDataTracker
import analytics.ComscoreConfigurator
import analytics.CompassInitializer
import analytics.ReadingTracker
import analytics.AppsFlyerInitializer
import analytics.AppsFlyerTracker
import analytics.TreasureDataInitializer
import app.analytics.config.AnalyticsEventsErrorHandler
import app.analytics.config.AnalyticsEventsParser
import app.analytics.config.AnalyticsEventsResultHandler
import app.analytics.config.EntryMap
import app.analytics2.AnalyticsNavigator
import app.analytics2.BrazeAnalytics
import app.analytics2.DeeplinkRouter
import app.analytics2.FirebaseEventTracker
import app.analytics2.ViewEventTracker
import app.config.DisplayUtils
import app.di3.AppInitializer
import app.di5.AppRoot
import app.welrizo.AnalyticsService
import app.welrizo.WelriZoConfigRepository
import app.welrizo.WelriZoSource
import app.welrizo.AnalyticsTracker as WelriZoTracker
import app.main.TrackerParams
import app.offline.AnalyticsOfflineHolder
import app.offline.DatabaseHelperAdapter
import articles2.ConfigLoader
import catalog.ConsumerWrapper
import catalog.SwitchedConsumer
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.ui.BrazeDeeplinkHandler
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.internal.observers.LambdaObserver
import tracking.SpoorClient

internal class App : Application() {
    /**
     * Re-runs locale, device info and display refresh in that order on rotation, locale or other
     * configuration changes, using the same shared configuration object that onCreate reads.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val config = AppRoot.getInstance().appConfiguration
        config.applyLocale()
        config.initDeviceInfo()
        DisplayUtils.refresh(config.context)
    }

    override fun onCreate() {
        super.onCreate()
        val trackerParams = TrackerParams(null)
        // The guard keeps an existing initializer, so trackerParams is only used when no instance
        // has been set yet.
        if (AppInitializer.instance == null) {
            AppInitializer.instance = AppInitializer(this, trackerParams)
        }
        Unit
        val appRoot = AppRoot.getInstance()
        val config = AppRoot.getInstance().appConfiguration
        // Stored in a local because the same check gates the Braze tracker setup further down; an
        // empty key turns off both Braze blocks.
        val isBrazeEnabled = config.oemBuildParams.brazeApiKey.length > 0
        if (isBrazeEnabled) {
            // Registered once for the whole process, so the listener sees every activity that
            // starts afterwards.
            registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener(true, true))
            BrazeDeeplinkHandler.setBrazeDeeplinkHandler(DeeplinkRouter())
        }
        // Initialization runs before the tracker is added, so the tracker is only present when its
        // service has been set up.
        if (config.oemBuildParams.marfeelApiKey.length > 0) {
            CompassInitializer.initialize(
                this,
                config
            )
            appRoot.uiTracker.addTracker(
                ReadingTracker(
                    appRoot.serviceManager,
                    config
                )
            )
        }
        // Gated by a boolean flag rather than a key, and the static SpoorClient instance is
        // assigned before the tracker that belongs to this branch is created.
        if (config.oemBuildParams.enableSpoor) {
            SpoorClient.instance = SpoorClient(appRoot.context)
            appRoot.uiTracker.addTracker(
                ViewEventTracker(
                    appRoot.context,
                    appRoot.generalInfo,
                    appRoot.serviceManager
                )
            )
        }
        // Both trackers below are added only when a publisher id is configured.
        if (config.oemBuildParams.comscorePublisherId.length > 0) {
            ComscoreConfigurator.configureAnalytics(this, config)
            appRoot.uiTracker.addTracker(AnalyticsTracker())
            appRoot.uiTracker.addTracker(AnalyticsTracker())
        }
        if (config.oemBuildParams.appsFlyerApiKey.length > 0) {
            AppsFlyerInitializer.initialize(
                this,
                config
            )
            appRoot.uiTracker.addTracker(
                AppsFlyerTracker(
                    appRoot.context,
                    appRoot.generalInfo,
                    appRoot.serviceManager
                )
            )
        }
        if (config.oemBuildParams.treasureDataApiKey.length > 0) {
            TreasureDataInitializer.initialize(
                this,
                config
            )
            appRoot.uiTracker.addTracker(
                TreasureDataTracker(
                    appRoot.context,
                    config.oemBuildParams.treasureDataTableName
                )
            )
        }
        // These two trackers are added unconditionally, so uiTracker holds them on every build,
        // after any gated trackers registered above.
        appRoot.uiTracker.addTracker(
            FirebaseEventTracker(
                FirebaseAnalytics.getInstance(this),
                config
            )
        )
        appRoot.uiTracker.addTracker(
            AnalyticsNavigator(
                appRoot.context,
                config,
                appRoot.hotspotManager,
                appRoot.serviceManager
            )
        )
        // One repository instance is shared by the tracker and its source, so both read the same
        // analytics configuration; offline events go through a holder backed by the app database
        // helper.
        if (config.welriZo.enabled) {
            val analyticsConfigRepository =
                WelriZoConfigRepository(this, AnalyticsService(appRoot.serviceManager), config)
            appRoot.uiTracker.addTracker(
                WelriZoTracker(
                    analyticsConfigRepository,
                    WelriZoSource(
                        analyticsConfigRepository,
                        appRoot.generalInfo,
                        appRoot.serviceManager,
                        AnalyticsOfflineHolder(DatabaseHelperAdapter(appRoot.databaseHelper))
                    )
                )
            )
        }
        if (isBrazeEnabled) {
            val appContext = appRoot.context
            val serviceManager = appRoot.serviceManager
            val hotzoneController = appRoot.hotspotManager
            val clientConfigRepository = appRoot.authProvidersManager
            // The map starts with an empty HashMap so BrazeAnalytics can read it before the first
            // config emission; the same EntryMap instance is passed both to the result handler and
            // to BrazeAnalytics.
            val eventsMap = EntryMap()
            eventsMap.entries = HashMap()
            // Subscribes the Braze events map to client config updates
            clientConfigRepository.configSubject.map { AnalyticsEventsParser(it) }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    LambdaObserver(
                        ConsumerWrapper(1, AnalyticsEventsResultHandler(eventsMap)),
                        SwitchedConsumer(1) { AnalyticsEventsErrorHandler(it as Throwable) },
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                        io.reactivex.internal.functions.Functions.emptyConsumer()
                    )
                )
            // Parsed config results arrive on the main thread, and parse or stream errors are
            // routed to AnalyticsEventsErrorHandler instead of reaching the caller.
            val brazeAnalytics = BrazeAnalytics(
                appContext,
                serviceManager,
                hotzoneController,
                eventsMap,
                config
            )
            appRoot.uiTracker.addTracker(brazeAnalytics)
        }
        val metaConfigParams = config.oemBuildParams
        // An empty channel skips the topic subscription; any exception is logged so onCreate still
        // reaches ConfigLoader.reloadIfNeeded.
        if (metaConfigParams.publisherPushTopicChannel.isNotEmpty()) {
            try {
                FirebaseMessaging.getInstance().subscribeToTopic(metaConfigParams.publisherPushTopicChannel)
            } catch (ex: Exception) {
                timber.log.Timber.e(ex)
            }
        }
        // Runs last, after every tracker has been registered.
        ConfigLoader.reloadIfNeeded()
    }
}
