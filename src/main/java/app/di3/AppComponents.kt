/*
 * Assembles the app-wide dependency graph. A builder collects modules, filling defaults for all
 * but AppModule and ConfigModule, and hands them to AppComponentImpl. Its init block wires
 * factories into each other in dependency order, wraps most of them in SingleInstance.provider and
 * stores them in fields. Accessor methods then return provider.get() results. The inject methods
 * assign those results, or SingleInstance.lazy wrappers, into fields of screens, dialogs, views
 * and other objects. A few methods, such as catalogService(), inject(StartupController) and
 * dqIssuesRepository(), construct new objects on each call instead of reading a provider.
 */
package app.di3

import android.content.Context
import ads.AdvertisementManager
import ads.AdvertisementManagerFactory
import analytics.AnalyticsReporter
import analytics.AnalyticsTracker
import api.ApiClient
import api.ApiClientFactory
import api.HttpClientFactory
import api.RequestPolicy
import api.RequestPolicyFactory
import app.di5.AnalyticsSource
import app.di5.AppComponent
import app.di5.AppModule
import app.di5.AppModule_ArticleLoaderFactory
import app.di5.AppModule_ContextFactory
import app.di5.AppModule_DownloadPolicyFactory
import app.di5.AppModule_EventListenerFactory
import app.di5.AppModule_FeatureManagerFactory
import app.di5.AppModule_LayoutSettingsFactory
import app.di5.AppModule_RequestHeadersFactory
import app.di5.AppModule_RequestHelperFactory
import app.di5.AppModule_ServerSelectorFactory
import app.di5.AppModule_SwitchingFactory
import app.di5.AppRoot
import app.di5.WidgetModule
import app.di5.ConfigModule
import app.di5.ConfigModule_ArticleViewConfigFactory
import app.di5.HttpModule_ImageLoaderFactory
import app.di5.HttpModule_SecondaryImageLoaderFactory
import app.di5.MapModule
import app.di5.MapModule_BookmarkCreatorFactory
import app.di5.NetworkModule
import app.di5.PendingActionsFactory
import app.di5.WidgetModule_IntentHandlerFactory
import app.di5.WidgetModule_PromoManagerFactory
import app.share.BookmarkCreator
import app.share.BookmarkService
import app.share.BookmarkServiceFactory
import articles.ArticleLoader
import articles.ArticleResources
import articles.ReadingHistory
import articles.ReadingHistoryFactory
import articles.ReadingProgressStore
import articles.ReadingProgressStoreFactory
import articletools.ArticleMenu
import articleview.ArticleViewConfig
import cache.IssueCache
import cache.IssueCacheFactory
import cache.ServiceCache
import cache.ServiceCacheFactory
import catalog.CatalogClientFactory
import catalog.CatalogService
import catalog.NetworkServiceFactory
import catalog.ServiceEndpoints
import catalog.ServiceEndpointsFactory
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesManagerFactory
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import comments.CommentsApi
import comments.CommentsApiFactory
import comments.CommentsCache
import comments.CommentsCacheFactory
import comments.CommentsService
import comments.CommentsServiceFactory
import commentviews.CommentsFragment
import commentviews.CommentsListFragment
import config.AppConfiguration
import config.AppConfigurationFactory
import config.DeviceInfo
import config.DeviceInfoFactory
import config.GeneralInfo
import config.GeneralInfoFactory
import config.LocaleResolver
import config.LocaleResolverFactory
import config.NetworkStateFactory
import config.RegionSettings
import config.RegionSettingsFactory
import connectivity.ConnectionMonitor
import connectivity.ConnectionMonitorFactory
import content.ContentLoader
import content.ContentLoaderFactory
import content.ContentSynchronizer
import content.ContentSynchronizerFactory
import dao.HistoryDao
import data.DataModule
import data.DataModuleCatalogServiceFactory
import data.MediaModuleDatabaseFactory
import data.MediaModuleHistoryDaoFactory
import data.MediaModuleQueueDaoFactory
import database.LocalDatabase
import dialogs.CoverDialog
import dialogs.GalleryDialog
import dialogs.ImageDialog
import dialogs.PreviewDialog
import dialogs.ZoomDialog
import display.DisplaySettings
import display.DisplaySettingsFactory
import downloads.DownloadManager
import downloads.DownloadManagerFactory
import downloads.DownloadNotifier
import downloads.DownloadNotifierFactory
import downloads.DownloadPolicy
import downloads.DownloadScheduler
import downloads.DownloadSchedulerFactory
import downloads.DownloadSettings
import downloads.DownloadSettingsFactory
import featured.dto.DqCatalogClient
import featured.dto.DqCatalogClientFactory
import featured.dto.DqClient
import featured.dto.DqClientFactory
import featured.dto.DqDataSource
import events.EventDispatcher
import events.EventDispatcherFactory
import events.SyncEventListenerFactory
import http.HttpModule
import http.IndexedFactory
import imaging.ImageGallery
import imaging.ImageLoader
import injection.Checks
import injection.SetProvider
import injection.SingleInstance
import injection.ValueProvider
import issues.IssueListViewModel
import java.util.Collections
import launch.StartupController
import layout.LayoutSettings
import links.LinkRouterFactory
import mappers.AccessMapper
import mappers.AccessMapperFactory
import mappers.IssueMapper
import mappers.IssueMapperFactory
import mappers.PageMapper
import mappers.PageMapperFactory
import mappers.SectionMapper
import mappers.SectionMapperFactory
import mappers.XmlNodeToGetIssuesMapper
import mappers.XmlNodeToIssueAccessStatusMapper
import media.MediaModule
import pending.PendingActions
import persistence.QueueDao
import profile.ProfileManager
import profile.ProfileManagerFactory
import promo.PromoManager
import queue.QueueProcessorFactory
import reader.ReaderScreen
import reader.ReaderSession
import reader.ReaderSessionFactory
import repository.AccessRepository
import repository.AccessRepositoryFactory
import repository.DqIssuesRepository
import app.profile.IssuesRepository
import repository.IssuesRepositoryFactory
import requests.RequestHeaders
import requests.RequestHelper
import routing.RouteParser
import servers.ServerSelector
import services.AccountService
import services.AccountServiceFactory
import services.IntentHandler
import app.factory2.ServiceManagerFactory
import services.ShareService
import services.TaskQueue
import services.TaskQueueFactory
import services.UsageReporter
import services.UserPreferences
import services.UserPreferencesFactory
import settings.FeatureManager
import settings.FeatureSettings
import settings.SelectorFactory
import storage.StorageManager
import storage.StorageManagerFactory
import sync.SyncManager
import sync.SyncManagerFactory

/**
 * Namespace holding the builder entry point, the builder itself and the component implementation
 * it produces.
 */
class newBuilder {
    companion object {
        @JvmStatic
        fun builder(): AppComponentBuilder {
            return AppComponentBuilder()
        }
    }

    /**
     * Collects modules until build(). The caller must supply appModule and configModule. Any other
     * module left null is created with its no-argument constructor, except mapModule, which gets a
     * one-entry map.
     */
    class AppComponentBuilder {
        @JvmField
        var appModule: AppModule? = null

        @JvmField
        var networkModule: NetworkModule? = null

        @JvmField
        var dataModule: DataModule? = null

        @JvmField
        var analyticsModule: AnalyticsModule? = null

        @JvmField
        var configModule: ConfigModule? = null

        @JvmField
        var mapModule: MapModule? = null

        @JvmField
        var httpModule: HttpModule? = null

        @JvmField
        var widgetModule: WidgetModule? = null

        @JvmField
        var mediaModule: MediaModule? = null

        /**
         * Only appModule, configModule and mapModule have setters; each returns Unit, so setter
         * calls cannot be chained.
         */
        fun setAppModule(appModule: AppModule) {
            this.appModule = appModule
        }

        fun setConfigModule(configModule: ConfigModule) {
            this.configModule = configModule
        }

        fun setMapModule(mapModule: MapModule) {
            this.mapModule = mapModule
        }

        /**
         * Checks the two required modules, fills the remaining nulls and passes all nine modules
         * to a new AppComponentImpl. Defaults are stored back into the fields, so a second build()
         * on the same builder reuses the module instances created by the first.
         */
        fun build(): AppComponentImpl {
            // AppModule has no default, so setAppModule must have been called, or appModule
            // assigned, before build().
            Checks.checkModule(AppModule::class.java, appModule)
            if (networkModule == null) {
                networkModule = NetworkModule()
            }
            if (dataModule == null) {
                dataModule = DataModule()
            }
            if (analyticsModule == null) {
                analyticsModule = AnalyticsModule()
            }
            // ConfigModule has no default either, and articleViewConfig() later reads its two
            // instances, so it must be set before build().
            Checks.checkModule(ConfigModule::class.java, configModule)
            if (mapModule == null) {
                // The default map holds one entry, from this AnalyticsSource value to a
                // BookmarkCreator built with 0; mapModule later feeds bookmarkCreatorFactory.
                val source = AnalyticsSource.PressReader
                val creator = BookmarkCreator(0)
                val map = mapOf(Pair(source, creator))
                mapModule = MapModule(map)
            }
            if (httpModule == null) {
                httpModule = HttpModule()
            }
            if (widgetModule == null) {
                widgetModule = WidgetModule()
            }
            if (mediaModule == null) {
                mediaModule = MediaModule()
            }
            // Every defaulted module is non-null by now. appModule and configModule come only from
            // the caller, so if either is still null the !! throws NullPointerException.
            return AppComponentImpl(
                appModule!!, networkModule!!, dataModule!!, analyticsModule!!, configModule!!,
                mapModule!!, httpModule!!, widgetModule!!, mediaModule!!
            )
        }
    }

    /**
     * Builds the whole provider graph once in init and then serves it. Accessor methods return
     * provider results, inject methods fill fields of target objects, and a few methods construct
     * new objects on each call.
     */
    class AppComponentImpl(
        appModule: AppModule,
        networkModule: NetworkModule,
        dataModule: DataModule,
        analyticsModule: AnalyticsModule,
        configModule: ConfigModule,
        mapModule: MapModule,
        httpModule: HttpModule,
        widgetModule: WidgetModule,
        mediaModule: MediaModule
    ) : AppComponent {
        /**
         * appModule and configModule are read again after construction: appModule.context by
         * context(), several inject methods and dqIssuesRepository(), and configModule by
         * articleViewConfig().
         */
        @JvmField val appModule: AppModule
        @JvmField val configModule: ConfigModule
        @JvmField val dataModule: DataModule
        @JvmField val networkModule: NetworkModule
        /**
         * Kept as the raw factory, not wrapped in SingleInstance.provider; it is the context
         * source handed to most factories in init.
         */
        @JvmField val contextProvider: AppModule_ContextFactory
        /**
         * Fields ending in Provider hold factories wrapped by SingleInstance.provider; methods
         * read them with get() or pass them to SingleInstance.lazy.
         */
        @JvmField val appConfigurationProvider: ValueProvider<AppConfiguration>
        @JvmField val generalInfoProvider: ValueProvider<GeneralInfo>
        @JvmField val deviceInfoProvider: ValueProvider<DeviceInfo>
        @JvmField val userPreferencesProvider: ValueProvider<UserPreferences>
        @JvmField val serviceCacheProvider: ValueProvider<ServiceCache>
        @JvmField val serviceManagerProvider: ValueProvider<ServiceManager>
        @JvmField val gsonProvider: ValueProvider<Gson>
        @JvmField val apiClientProvider: ValueProvider<ApiClient>
        @JvmField val downloadSettingsProvider: ValueProvider<DownloadSettings>
        @JvmField val downloadManagerProvider: ValueProvider<DownloadManager>
        @JvmField val serviceEndpointsProvider: ValueProvider<ServiceEndpoints>
        @JvmField val accountServiceProvider: ValueProvider<AccountService>
        @JvmField val readingHistoryProvider: ValueProvider<ReadingHistory>
        @JvmField val analyticsTrackerProvider: ValueProvider<AnalyticsTracker>
        @JvmField val analyticsReporterProvider: ValueProvider<AnalyticsReporter>
        @JvmField val readerSessionProvider: ValueProvider<ReaderSession>
        @JvmField val taskQueueProvider: ValueProvider<TaskQueue>
        @JvmField val regionSettingsProvider: ValueProvider<RegionSettings>
        @JvmField val syncManagerProvider: ValueProvider<SyncManager>
        /**
         * Stored both as a field and as the only collection contribution to the event listener set
         * built in init.
         */
        @JvmField val eventListenerFactory: AppModule_EventListenerFactory
        @JvmField val eventDispatcherProvider: ValueProvider<EventDispatcher>
        @JvmField val contentLoaderProvider: ValueProvider<ContentLoader>
        @JvmField val requestHeadersProvider: ValueProvider<RequestHeaders>
        @JvmField val storageManagerProvider: ValueProvider<StorageManager>
        @JvmField val intentHandlerProvider: ValueProvider<IntentHandler>
        @JvmField val promoManagerProvider: ValueProvider<PromoManager>
        @JvmField val shareServiceProvider: ValueProvider<ShareService>
        @JvmField val layoutSettingsProvider: ValueProvider<LayoutSettings>
        @JvmField val featureSettingsProvider: ValueProvider<FeatureSettings>
        @JvmField val featureManagerProvider: ValueProvider<FeatureManager>
        @JvmField val articleLoaderProvider: ValueProvider<ArticleLoader>
        @JvmField val serverSelectorProvider: ValueProvider<ServerSelector>
        @JvmField val requestHelperProvider: ValueProvider<RequestHelper>
        @JvmField val advertisementManagerProvider: ValueProvider<AdvertisementManager>
        /**
         * Raw factory over mapModule and appConfigurationProvider; its only shown use is as an
         * argument to BookmarkServiceFactory.
         */
        @JvmField val bookmarkCreatorFactory: MapModule_BookmarkCreatorFactory
        @JvmField val bookmarkServiceProvider: ValueProvider<BookmarkService>
        /**
         * Raw factory, used only as an input to ReadingProgressStoreFactory.
         */
        @JvmField val networkStateFactory: NetworkStateFactory
        @JvmField val localDatabaseProvider: ValueProvider<LocalDatabase>
        @JvmField val historyDaoProvider: ValueProvider<HistoryDao>
        /**
         * Both the factory and the wrapped provider are kept: readingProgressStoreProvider wraps
         * this same factory instance, and inject(AppRoot) reads the provider.
         */
        @JvmField val readingProgressStoreFactory: ReadingProgressStoreFactory
        @JvmField val readingProgressStoreProvider: ValueProvider<ReadingProgressStore>
        @JvmField val queueDaoProvider: ValueProvider<QueueDao>
        @JvmField val catalogClientFactory: CatalogClientFactory
        @JvmField val queueProcessorFactory: QueueProcessorFactory
        /**
         * Same pairing as the reading progress store: pendingActionsProvider wraps this factory,
         * and pendingActions() reads from the provider.
         */
        @JvmField val pendingActionsFactory: PendingActionsFactory
        @JvmField val pendingActionsProvider: ValueProvider<PendingActions>
        @JvmField val profileManagerProvider: ValueProvider<ProfileManager>
        @JvmField val displaySettingsProvider: ValueProvider<DisplaySettings>
        /**
         * imageLoaderProvider backs only imageLoader(); the dialogs injected below and AppRoot
         * receive the secondary loader instead. Both loaders come from httpModule factories.
         */
        @JvmField val imageLoaderProvider: ValueProvider<ImageLoader>
        @JvmField val secondaryImageLoaderProvider: ValueProvider<ImageLoader>
        @JvmField val networkServiceFactory: NetworkServiceFactory
        @JvmField val connectionMonitorProvider: ValueProvider<ConnectionMonitor>
        @JvmField val contentSynchronizerProvider: ValueProvider<ContentSynchronizer>
        @JvmField val commentsServiceProvider: ValueProvider<CommentsService>
        @JvmField val commentsApiProvider: ValueProvider<CommentsApi>
        @JvmField val commentsCacheProvider: ValueProvider<CommentsCache>
        /**
         * Raw factory handed to AppRoot through SingleInstance.lazy; articleViewConfig() does not
         * use it and picks its value from configModule directly.
         */
        @JvmField val articleViewConfigFactory: ConfigModule_ArticleViewConfigFactory
        @JvmField val downloadSchedulerProvider: ValueProvider<DownloadScheduler>
        @JvmField val downloadNotifierProvider: ValueProvider<DownloadNotifier>
        @JvmField val downloadPolicyProvider: ValueProvider<DownloadPolicy>
        @JvmField val requestPolicyProvider: ValueProvider<RequestPolicy>
        @JvmField val customProfilesManagerProvider: ValueProvider<CustomProfilesManager>
        @JvmField val dqClientProvider: ValueProvider<DqClient>
        @JvmField val issueCacheProvider: ValueProvider<IssueCache>
        @JvmField val issueMapperProvider: ValueProvider<IssueMapper>
        @JvmField val pageMapperProvider: ValueProvider<PageMapper>
        @JvmField val sectionMapperProvider: ValueProvider<SectionMapper>
        @JvmField val issuesRepositoryProvider: ValueProvider<IssuesRepository>
        @JvmField val localeResolverProvider: ValueProvider<LocaleResolver>
        /**
         * Raw factory built from the same four providers that inject(StartupController) passes to
         * DeepLinkHandler; AppRoot receives it lazily.
         */
        @JvmField val linkRouterFactory: LinkRouterFactory
        @JvmField val dqCatalogClientProvider: ValueProvider<DqCatalogClient>
        /**
         * Raw factory over dataModule; it only feeds AccessRepositoryFactory, whereas
         * catalogService() constructs CatalogService itself.
         */
        @JvmField val catalogServiceFactory: DataModuleCatalogServiceFactory
        @JvmField val accessMapperProvider: ValueProvider<AccessMapper>
        @JvmField val accessRepositoryProvider: ValueProvider<AccessRepository>

        /**
         * Kotlin rejects reading a val before it is assigned, so each factory here may only take
         * providers assigned on earlier lines. Moving a line above a provider it reads fails to
         * compile.
         */
        init {
            this.appModule = appModule
            this.configModule = configModule
            this.dataModule = dataModule
            this.networkModule = networkModule
            // The context factory wraps appModule and is passed on to most later factories.
            contextProvider = AppModule_ContextFactory(appModule)
            // Configuration and general info depend only on the context. Device info then takes
            // both, and user preferences takes all three plus the context, so these four lines
            // must keep this order.
            appConfigurationProvider = SingleInstance.provider(AppConfigurationFactory(contextProvider))
            generalInfoProvider = SingleInstance.provider(GeneralInfoFactory(contextProvider))
            deviceInfoProvider = SingleInstance.provider(DeviceInfoFactory(contextProvider, appConfigurationProvider, generalInfoProvider))
            userPreferencesProvider = SingleInstance.provider(UserPreferencesFactory(contextProvider, generalInfoProvider, appConfigurationProvider, deviceInfoProvider))
            // Factories with no inputs come from InstanceHolder.INSTANCE. The same pattern recurs
            // for the task queue, comments service and cache, download scheduler and notifier,
            // issue cache, the three mappers and the access mapper.
            serviceCacheProvider = SingleInstance.provider(ServiceCacheFactory.InstanceHolder.INSTANCE)
            // ServiceManagerFactory takes context, preferences, general info, configuration and
            // the service cache; serviceManagerProvider then feeds most of the remaining
            // factories.
            serviceManagerProvider = SingleInstance.provider(ServiceManagerFactory(contextProvider, userPreferencesProvider, generalInfoProvider, appConfigurationProvider, serviceCacheProvider))
            // Gson comes from SelectorFactory with selector 1 and mediaModule. The same class
            // appears below with 0 and appConfigurationProvider to give FeatureSettings, so the
            // integer and the second argument differ between the two uses.
            gsonProvider = SingleInstance.provider(SelectorFactory(1, mediaModule))
            // The HTTP client factory is a local, not a field, and is used only to build
            // apiClientProvider.
            val httpClientFactory = HttpClientFactory(contextProvider, gsonProvider)
            apiClientProvider = SingleInstance.provider(ApiClientFactory(httpClientFactory))
            downloadSettingsProvider = SingleInstance.provider(DownloadSettingsFactory(userPreferencesProvider))
            // The download manager combines the service manager, API client, configuration and
            // download settings. Later, the analytics tracker and bookmark service factories also
            // take it.
            downloadManagerProvider = SingleInstance.provider(DownloadManagerFactory(serviceManagerProvider, apiClientProvider, appConfigurationProvider, downloadSettingsProvider))
            serviceEndpointsProvider = SingleInstance.provider(ServiceEndpointsFactory(appConfigurationProvider))
            accountServiceProvider = SingleInstance.provider(AccountServiceFactory(serviceManagerProvider, serviceEndpointsProvider))
            readingHistoryProvider = SingleInstance.provider(ReadingHistoryFactory(contextProvider, serviceManagerProvider))
            // The tracker needs analyticsModule plus six providers, including download manager,
            // account service and reading history, so all of them must already exist. The reporter
            // on the next line then takes the tracker provider.
            analyticsTrackerProvider = SingleInstance.provider(AnalyticsTrackerFactory(analyticsModule, contextProvider, appConfigurationProvider, serviceManagerProvider, downloadManagerProvider, accountServiceProvider, readingHistoryProvider))
            analyticsReporterProvider = SingleInstance.provider(AnalyticsReporterFactory(analyticsModule, appConfigurationProvider, analyticsTrackerProvider))
            // This switching factory over appModule is built with index 0 and is used only as an
            // input to ReaderSessionFactory, which also takes a trailing 0.
            val switchingFactory = AppModule_SwitchingFactory(0, appModule)
            readerSessionProvider = SingleInstance.provider(ReaderSessionFactory(deviceInfoProvider, generalInfoProvider, serviceManagerProvider, switchingFactory, 0))
            taskQueueProvider = SingleInstance.provider(TaskQueueFactory.InstanceHolder.INSTANCE)
            regionSettingsProvider = SingleInstance.provider(RegionSettingsFactory(contextProvider, serviceManagerProvider))
            // The sync manager depends on the task queue and region settings assigned just above,
            // plus account service, configuration and device info.
            syncManagerProvider = SingleInstance.provider(SyncManagerFactory(contextProvider, accountServiceProvider, appConfigurationProvider, deviceInfoProvider, taskQueueProvider, regionSettingsProvider))
            // Sync events reach the dispatcher through this chain: the sync manager goes into
            // SyncEventListenerFactory, then into eventListenerFactory, then into the listener
            // set.
            val syncEventListenerFactory = SyncEventListenerFactory(syncManagerProvider)
            eventListenerFactory = AppModule_EventListenerFactory(appModule, syncEventListenerFactory)
            // The dispatcher gets a set built from one collection contribution and no single elements.
            val defaultSize = SetProvider.DEFAULT_SIZE
            val individualProviders: List<Any> = Collections.emptyList()
            // Capacity 1 matches the single contribution added next.
            val collectionProviders: MutableList<Any> = ArrayList(1)
            collectionProviders.add(eventListenerFactory)
            // The individual list is empty, so every listener in the set comes from
            // eventListenerFactory.
            val eventListenersProvider = SetProvider<Any>(individualProviders, collectionProviders)
            // The dispatcher is then read by the content loader and bookmark service factories,
            // handed to AppRoot and UsageReporter, and returned by eventDispatcher().
            eventDispatcherProvider = SingleInstance.provider(EventDispatcherFactory(eventListenersProvider))
            contentLoaderProvider = SingleInstance.provider(ContentLoaderFactory(appConfigurationProvider, deviceInfoProvider, eventDispatcherProvider))
            requestHeadersProvider = SingleInstance.provider(AppModule_RequestHeadersFactory(appModule, contextProvider))
            storageManagerProvider = SingleInstance.provider(StorageManagerFactory(contextProvider, generalInfoProvider, serviceManagerProvider))
            // Intent handler, promo manager and share service all come from widgetModule with the
            // context; the share service uses IndexedFactory with index 1.
            intentHandlerProvider = SingleInstance.provider(WidgetModule_IntentHandlerFactory(widgetModule, contextProvider))
            promoManagerProvider = SingleInstance.provider(WidgetModule_PromoManagerFactory(widgetModule, contextProvider))
            shareServiceProvider = SingleInstance.provider(IndexedFactory(widgetModule, contextProvider, 1))
            layoutSettingsProvider = SingleInstance.provider(AppModule_LayoutSettingsFactory(appModule, userPreferencesProvider))
            // Feature settings come from appConfigurationProvider through SelectorFactory with
            // selector 0, and the next line passes them through appModule to make the feature
            // manager.
            featureSettingsProvider = SingleInstance.provider(SelectorFactory(0, appConfigurationProvider))
            featureManagerProvider = SingleInstance.provider(AppModule_FeatureManagerFactory(appModule, featureSettingsProvider))
            articleLoaderProvider = SingleInstance.provider(AppModule_ArticleLoaderFactory(appModule, contextProvider, serviceManagerProvider))
            serverSelectorProvider = SingleInstance.provider(AppModule_ServerSelectorFactory(appModule))
            // The request helper needs the server selector and request headers assigned earlier;
            // DqClientFactory and DqCatalogClientFactory below both take it.
            requestHelperProvider = SingleInstance.provider(AppModule_RequestHelperFactory(appModule, contextProvider, serverSelectorProvider, requestHeadersProvider))
            advertisementManagerProvider = SingleInstance.provider(AdvertisementManagerFactory(contextProvider, appConfigurationProvider, serviceManagerProvider))
            // The bookmark creator factory reads mapModule, which holds the builder's one-entry
            // default map unless the caller supplied its own.
            bookmarkCreatorFactory = MapModule_BookmarkCreatorFactory(mapModule, appConfigurationProvider)
            // The bookmark service combines the bookmark creator factory, download manager and
            // event dispatcher.
            bookmarkServiceProvider = SingleInstance.provider(BookmarkServiceFactory(bookmarkCreatorFactory, downloadManagerProvider, eventDispatcherProvider))
            networkStateFactory = NetworkStateFactory(contextProvider)
            // The local database takes gsonProvider along with context and general info; the
            // history and queue DAOs below both read this one database provider.
            localDatabaseProvider = SingleInstance.provider(MediaModuleDatabaseFactory(mediaModule, contextProvider, generalInfoProvider, gsonProvider))
            historyDaoProvider = SingleInstance.provider(MediaModuleHistoryDaoFactory(mediaModule, localDatabaseProvider))
            // Reading progress depends on network state, the history DAO, the service manager and
            // the account service.
            readingProgressStoreFactory = ReadingProgressStoreFactory(networkStateFactory, historyDaoProvider, serviceManagerProvider, accountServiceProvider)
            readingProgressStoreProvider = SingleInstance.provider(readingProgressStoreFactory)
            queueDaoProvider = SingleInstance.provider(MediaModuleQueueDaoFactory(mediaModule, localDatabaseProvider))
            // Queue chain: the queue DAO and catalog client feed QueueProcessorFactory, which,
            // together with the sync manager, feeds PendingActionsFactory.
            catalogClientFactory = CatalogClientFactory(serviceManagerProvider, accountServiceProvider)
            queueProcessorFactory = QueueProcessorFactory(queueDaoProvider, catalogClientFactory)
            pendingActionsFactory = PendingActionsFactory(syncManagerProvider, queueProcessorFactory)
            pendingActionsProvider = SingleInstance.provider(pendingActionsFactory)
            profileManagerProvider = SingleInstance.provider(ProfileManagerFactory(serviceManagerProvider))
            // Display settings depend on the article loader, which was assigned earlier from
            // appModule.
            displaySettingsProvider = SingleInstance.provider(DisplaySettingsFactory(contextProvider, articleLoaderProvider))
            imageLoaderProvider = SingleInstance.provider(HttpModule_ImageLoaderFactory(httpModule, contextProvider))
            secondaryImageLoaderProvider = SingleInstance.provider(HttpModule_SecondaryImageLoaderFactory(httpModule, contextProvider))
            networkServiceFactory = NetworkServiceFactory(accountServiceProvider)
            // The connection monitor gets account state through networkServiceFactory, a raw
            // factory kept only for this use.
            connectionMonitorProvider = SingleInstance.provider(ConnectionMonitorFactory(networkServiceFactory))
            // Content synchronization combines the account service, sync manager, configuration
            // and content loader providers.
            contentSynchronizerProvider = SingleInstance.provider(ContentSynchronizerFactory(accountServiceProvider, syncManagerProvider, appConfigurationProvider, contentLoaderProvider))
            commentsServiceProvider = SingleInstance.provider(CommentsServiceFactory.InstanceHolder.INSTANCE)
            commentsApiProvider = SingleInstance.provider(CommentsApiFactory(serviceManagerProvider))
            commentsCacheProvider = SingleInstance.provider(CommentsCacheFactory.InstanceHolder.INSTANCE)
            articleViewConfigFactory = ConfigModule_ArticleViewConfigFactory(configModule, appConfigurationProvider)
            downloadSchedulerProvider = SingleInstance.provider(DownloadSchedulerFactory.InstanceHolder.INSTANCE)
            downloadNotifierProvider = SingleInstance.provider(DownloadNotifierFactory.InstanceHolder.INSTANCE)
            downloadPolicyProvider = SingleInstance.provider(AppModule_DownloadPolicyFactory(appModule, userPreferencesProvider))
            // The request policy wraps the download policy, which reads user preferences through
            // appModule; RequestPolicyFactory also takes 0.
            requestPolicyProvider = SingleInstance.provider(RequestPolicyFactory(downloadPolicyProvider, 0))
            customProfilesManagerProvider = SingleInstance.provider(CustomProfilesManagerFactory(contextProvider))
            // DqClientFactory takes the request helper and server selector.
            // issuesRepositoryProvider below then combines the client with the issue cache and
            // three mappers.
            dqClientProvider = SingleInstance.provider(DqClientFactory(requestHelperProvider, serverSelectorProvider))
            issueCacheProvider = SingleInstance.provider(IssueCacheFactory.InstanceHolder.INSTANCE)
            issueMapperProvider = SingleInstance.provider(IssueMapperFactory.InstanceHolder.INSTANCE)
            pageMapperProvider = SingleInstance.provider(PageMapperFactory.InstanceHolder.INSTANCE)
            sectionMapperProvider = SingleInstance.provider(SectionMapperFactory.InstanceHolder.INSTANCE)
            issuesRepositoryProvider = SingleInstance.provider(IssuesRepositoryFactory(dqClientProvider, issueCacheProvider, issueMapperProvider, pageMapperProvider, sectionMapperProvider))
            // The locale resolver reads region settings along with the context and configuration.
            localeResolverProvider = SingleInstance.provider(LocaleResolverFactory(contextProvider, appConfigurationProvider, regionSettingsProvider))
            linkRouterFactory = LinkRouterFactory(appConfigurationProvider, profileManagerProvider, intentHandlerProvider, serviceManagerProvider)
            dqCatalogClientProvider = SingleInstance.provider(DqCatalogClientFactory(requestHelperProvider))
            catalogServiceFactory = DataModuleCatalogServiceFactory(dataModule, serviceManagerProvider)
            accessMapperProvider = SingleInstance.provider(AccessMapperFactory.InstanceHolder.INSTANCE)
            // The access repository combines the DqCatalogClient, service cache, catalog service
            // factory, access mapper and configuration; among the inject methods, only
            // inject(IssueListViewModel) reads it.
            accessRepositoryProvider = SingleInstance.provider(AccessRepositoryFactory(dqCatalogClientProvider, serviceCacheProvider, catalogServiceFactory, accessMapperProvider, appConfigurationProvider))
        }

        /**
         * Builds a new DeepLinkHandler, with a new RouteParser, on each call from configuration,
         * profile manager, intent handler and service manager. It does not use linkRouterFactory,
         * although that factory takes the same four providers.
         */
        override fun inject(startupController: StartupController) {
            startupController.deepLinkHandler = DeepLinkHandler(
                appConfigurationProvider.get(), profileManagerProvider.get(), intentHandlerProvider.get(),
                serviceManagerProvider.get(), RouteParser()
            )
        }

        /**
         * Reads appModule.context on every call and passes it through Checks.checkProvided before
         * returning; inject(AppRoot), inject(ArticleDetailsView) and dqIssuesRepository() repeat
         * the same read-and-check.
         */
        override fun context(): Context {
            val context = appModule.context
            Checks.checkProvided(context)
            return context
        }

        override fun serverSelector(): ServerSelector {
            return serverSelectorProvider.get()
        }

        override fun pendingActions(): PendingActions {
            return pendingActionsProvider.get()
        }

        override fun deviceInfo(): DeviceInfo {
            return deviceInfoProvider.get()
        }

        /**
         * ImageDialog, GalleryDialog, PreviewDialog, ZoomDialog and CoverDialog all receive the
         * secondary image loader; only imageLoader() returns the primary one.
         */
        override fun inject(imageDialog: ImageDialog) {
            imageDialog.imageLoader = secondaryImageLoaderProvider.get()
        }

        override fun generalInfo(): GeneralInfo {
            return generalInfoProvider.get()
        }

        override fun storageManager(): StorageManager {
            return storageManagerProvider.get()
        }

        override fun articleLoader(): ArticleLoader {
            return articleLoaderProvider.get()
        }

        /**
         * commentsServiceProvider also serves CommentsFragment, ArticleToolsBlock, ArticleMenu and
         * AppRoot.
         */
        override fun inject(commentsListFragment: CommentsListFragment) {
            commentsListFragment.commentsService = commentsServiceProvider.get()
        }

        override fun inject(galleryDialog: GalleryDialog) {
            galleryDialog.imageLoader = secondaryImageLoaderProvider.get()
        }

        override fun featureManager(): FeatureManager {
            return featureManagerProvider.get()
        }

        /**
         * The catalog service comes from catalogService(), so each injection builds a new
         * CatalogService, while the two repositories come from their providers.
         */
        override fun inject(issueListViewModel: IssueListViewModel) {
            issueListViewModel.catalogService = catalogService()
            issueListViewModel.accessRepository = accessRepositoryProvider.get()
            issueListViewModel.issuesRepository = issuesRepositoryProvider.get()
        }

        override fun downloadManager(): DownloadManager {
            return downloadManagerProvider.get()
        }

        /**
         * AddCommentView and BaseCommentsThreadView both take commentsApiProvider, the API built
         * from the service manager.
         */
        override fun inject(view: AddCommentView) {
            view.commentsApi = commentsApiProvider.get()
        }

        override fun inject(previewDialog: PreviewDialog) {
            previewDialog.imageLoader = secondaryImageLoaderProvider.get()
        }

        override fun contentLoader(): ContentLoader {
            return contentLoaderProvider.get()
        }

        /**
         * Fields assigned with get() are resolved during this call. Fields assigned with
         * SingleInstance.lazy receive a wrapper around the provider instead of its value. The
         * context gets the same checkProvided step as context().
         */
        override fun inject(appRoot: AppRoot) {
            val context = appModule.context
            Checks.checkProvided(context)
            appRoot.context = context
            appRoot.deviceInfo = SingleInstance.lazy(deviceInfoProvider)
            appRoot.userPreferences = userPreferencesProvider.get()
            appRoot.profileManager = SingleInstance.lazy(profileManagerProvider)
            appRoot.storageManager = SingleInstance.lazy(storageManagerProvider)
            // Uses the raw articleViewConfigFactory, not articleViewConfig(), so the value AppRoot
            // receives comes from ConfigModule_ArticleViewConfigFactory.
            appRoot.articleViewConfig = SingleInstance.lazy(articleViewConfigFactory)
            appRoot.taskQueue = SingleInstance.lazy(taskQueueProvider)
            appRoot.appConfiguration = SingleInstance.lazy(appConfigurationProvider)
            appRoot.downloadScheduler = SingleInstance.lazy(downloadSchedulerProvider)
            appRoot.downloadNotifier = SingleInstance.lazy(downloadNotifierProvider)
            appRoot.analyticsTracker = SingleInstance.lazy(analyticsTrackerProvider)
            appRoot.analyticsReporter = SingleInstance.lazy(analyticsReporterProvider)
            appRoot.downloadManager = SingleInstance.lazy(downloadManagerProvider)
            appRoot.downloadSettings = SingleInstance.lazy(downloadSettingsProvider)
            appRoot.layoutSettings = SingleInstance.lazy(layoutSettingsProvider)
            appRoot.requestPolicy = SingleInstance.lazy(requestPolicyProvider)
            // Resolved at once; the dispatcher's factory holds the listener set that contains the
            // sync event listeners.
            appRoot.eventDispatcher = eventDispatcherProvider.get()
            appRoot.featureManager = featureManagerProvider.get()
            appRoot.customProfilesManager = SingleInstance.lazy(customProfilesManagerProvider)
            appRoot.connectionMonitor = SingleInstance.lazy(connectionMonitorProvider)
            appRoot.syncManager = SingleInstance.lazy(syncManagerProvider)
            // Also resolved at once; its factory was given account service, sync manager,
            // configuration and content loader providers.
            appRoot.contentSynchronizer = contentSynchronizerProvider.get()
            appRoot.generalInfo = generalInfoProvider.get()
            appRoot.serviceManager = SingleInstance.lazy(serviceManagerProvider)
            appRoot.accountService = SingleInstance.lazy(accountServiceProvider)
            appRoot.readerSession = SingleInstance.lazy(readerSessionProvider)
            appRoot.commentsService = commentsServiceProvider.get()
            appRoot.issuesRepository = SingleInstance.lazy(issuesRepositoryProvider)
            appRoot.secondaryImageLoader = SingleInstance.lazy(secondaryImageLoaderProvider)
            appRoot.advertisementManager = advertisementManagerProvider.get()
            appRoot.articleLoader = articleLoaderProvider.get()
            appRoot.readingProgressStore = readingProgressStoreProvider.get()
            appRoot.readingHistory = SingleInstance.lazy(readingHistoryProvider)
            appRoot.regionSettings = SingleInstance.lazy(regionSettingsProvider)
            appRoot.localeResolver = SingleInstance.lazy(localeResolverProvider)
            // linkRouterFactory is a raw factory, so this lazy wrapper goes straight to the
            // factory.
            appRoot.linkRouter = SingleInstance.lazy(linkRouterFactory)
            // Resolved at once; the bookmark service was built over bookmarkCreatorFactory, the
            // download manager and the event dispatcher.
            appRoot.bookmarkService = bookmarkServiceProvider.get()
        }

        override fun inject(zoomDialog: ZoomDialog) {
            zoomDialog.imageLoader = secondaryImageLoaderProvider.get()
        }

        /**
         * The tools block takes comments service, configuration, device info and service manager;
         * ArticleMenu below takes the first three but no service manager.
         */
        override fun inject(block: ArticleToolsBlock) {
            block.commentsService = commentsServiceProvider.get()
            block.appConfiguration = appConfigurationProvider.get()
            block.deviceInfo = deviceInfoProvider.get()
            block.serviceManager = serviceManagerProvider.get()
        }

        override fun userPreferences(): UserPreferences {
            return userPreferencesProvider.get()
        }

        override fun requestHelper(): RequestHelper {
            return requestHelperProvider.get()
        }

        override fun serviceManager(): ServiceManager {
            return serviceManagerProvider.get()
        }

        override fun promoManager(): PromoManager {
            return promoManagerProvider.get()
        }

        /**
         * UsageReporter gets device info and the same event dispatcher provider that AppRoot
         * reads.
         */
        override fun inject(usageReporter: UsageReporter) {
            usageReporter.deviceInfo = deviceInfoProvider.get()
            usageReporter.eventDispatcher = eventDispatcherProvider.get()
        }

        /**
         * Builds a new CatalogService around the service manager on every call. Nothing is stored,
         * and catalogServiceFactory is not used.
         */
        override fun catalogService(): CatalogService {
            val serviceManager = serviceManagerProvider.get()
            return CatalogService(serviceManager)
        }

        override fun readerSession(): ReaderSession {
            return readerSessionProvider.get()
        }

        override fun intentHandler(): IntentHandler {
            return intentHandlerProvider.get()
        }

        override fun profileManager(): ProfileManager {
            return profileManagerProvider.get()
        }

        override fun requestHeaders(): RequestHeaders {
            return requestHeadersProvider.get()
        }

        override fun analyticsReporter(): AnalyticsReporter {
            return analyticsReporterProvider.get()
        }

        /**
         * articleViewConfig() runs on each injection, so the configuration flag is checked at that
         * moment. Each view also gets its own new ArticleResources built from the checked context.
         */
        override fun inject(view: ArticleDetailsView) {
            view.articleViewConfig = articleViewConfig()
            view.displaySettings = displaySettingsProvider.get()
            val context = appModule.context
            Checks.checkProvided(context)
            view.articleResources = ArticleResources(context)
            view.articleLoader = articleLoaderProvider.get()
            view.connectionMonitor = connectionMonitorProvider.get()
            view.advertisementManager = advertisementManagerProvider.get()
            view.contentSynchronizer = contentSynchronizerProvider.get()
        }

        override fun inject(commentsFragment: CommentsFragment) {
            commentsFragment.commentsService = commentsServiceProvider.get()
        }

        override fun eventDispatcher(): EventDispatcher {
            return eventDispatcherProvider.get()
        }

        override fun advertisementManager(): AdvertisementManager {
            return advertisementManagerProvider.get()
        }

        /**
         * The flag is read on every call, not fixed in init. For example, enabled true returns
         * module.enabledArticleViewConfig and false returns module.defaultArticleViewConfig;
         * either result passes Checks.checkProvided before return.
         */
        override fun articleViewConfig(): ArticleViewConfig {
            val appConfiguration = appConfigurationProvider.get()
            val module = configModule
            // The configuration flag picks which of the module's two instances is provided.
            val articleViewConfig: ArticleViewConfig
            if (appConfiguration.articleSettings.enabled) {
                articleViewConfig = module.enabledArticleViewConfig
            } else {
                articleViewConfig = module.defaultArticleViewConfig
            }
            Checks.checkProvided(articleViewConfig)
            return articleViewConfig
        }

        override fun analyticsTracker(): AnalyticsTracker {
            return analyticsTrackerProvider.get()
        }

        override fun inject(coverDialog: CoverDialog) {
            coverDialog.imageLoader = secondaryImageLoaderProvider.get()
        }

        override fun inject(articleMenu: ArticleMenu) {
            articleMenu.commentsService = commentsServiceProvider.get()
            articleMenu.appConfiguration = appConfigurationProvider.get()
            articleMenu.deviceInfo = deviceInfoProvider.get()
        }

        override fun imageLoader(): ImageLoader {
            return imageLoaderProvider.get()
        }

        override fun inject(view: BaseCommentsThreadView) {
            view.commentsApi = commentsApiProvider.get()
            view.appConfiguration = appConfigurationProvider.get()
        }

        override fun displaySettings(): DisplaySettings {
            return displaySettingsProvider.get()
        }

        override fun readingHistory(): ReadingHistory {
            return readingHistoryProvider.get()
        }

        /**
         * The reader screen takes session, service manager, general info, device info and
         * analytics tracker, all resolved with get().
         */
        override fun inject(readerScreen: ReaderScreen) {
            readerScreen.readerSession = readerSessionProvider.get()
            readerScreen.serviceManager = serviceManagerProvider.get()
            readerScreen.generalInfo = generalInfoProvider.get()
            readerScreen.deviceInfo = deviceInfoProvider.get()
            readerScreen.analyticsTracker = analyticsTrackerProvider.get()
        }

        override fun appConfiguration(): AppConfiguration {
            return appConfigurationProvider.get()
        }

        /**
         * ImageGallery is the only shown target of commentsCacheProvider.
         */
        override fun inject(imageGallery: ImageGallery) {
            imageGallery.commentsCache = commentsCacheProvider.get()
        }

        override fun syncManager(): SyncManager {
            return syncManagerProvider.get()
        }

        /**
         * Builds a new DqIssuesRepository on every call. It combines a DqDataSource made from
         * configuration, request helper, general info and the checked context with two new XML
         * node mappers, and none of it is stored in a field.
         */
        override fun dqIssuesRepository(): DqIssuesRepository {
            val appConfiguration = appConfigurationProvider.get()
            val context = appModule.context
            Checks.checkProvided(context)
            val generalInfo = generalInfoProvider.get()
            val requestHelper = requestHelperProvider.get()
            val dqDataSource = DqDataSource(appConfiguration, requestHelper, generalInfo, context)
            val xmlNodeToGetIssuesMapper = XmlNodeToGetIssuesMapper()
            val xmlNodeToIssueAccessStatusMapper = XmlNodeToIssueAccessStatusMapper()
            return DqIssuesRepository(dqDataSource, xmlNodeToGetIssuesMapper, xmlNodeToIssueAccessStatusMapper)
        }
    }
}
