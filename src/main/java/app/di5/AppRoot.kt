/*
 * Builds and hands out the app's shared objects by hand, with one AppRoot per process made by
 * getOrCreate. The init block wires cached providers that make each object at its first get. It
 * then sets up logging, the crash and Rx error handlers, storage and network state, the server
 * choice and the catalog event subscriptions. initialize must follow once the root is stored,
 * because what it makes (the status tracker, translation tracker, bundle catalog and fragment
 * injectors) reads the root back. The remaining members expose these objects under several names,
 * build per-screen helpers and keep one view model factory over the same objects.
 */
package app.di5

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import app.account.AuthProvidersManager
import app.account.ServiceStatusTracker
import app.ads.views.AdvertisementFramework
import app.article.TranslationStateTracker
import app.article.AutoTranslationRepository
import app.catalog2.ServiceHealthCheck
import app.conflict.AccountSettingsState
import app.share.BookmarkCreator
import app.article2.ContentLayoutBuilder
import app.auth.ServiceRegistrar
import banners.BannerRegistry
import app.bookflow.IssueOpenHelper
import app.browse.CompositeAnalyticsTracker
import app.cache4.ServiceLocator
import app.catalog2.ApiCall
import app.catalog3.CatalogCloser
import app.catalog3.CatalogManager
import app.catalog3.CatalogRefresher
import app.catalog3.MastheadManager
import app.catalog3.CatalogResetHandler
import app.config.AppConfig
import app.config.AppSettings
import app.config.ConfigLoader
import app.config.ConfigRepository
import app.config.DeviceIdentifier
import app.config.DisplayUtils
import app.conflict.ConflictResolution
import app.conflict.MyNewspapersLoader
import app.conflict.AccountSettingsMigration
import app.db2.NewspaperCategoryDao
import app.db2.NewspaperGroupDao
import app.db2.NewspaperProvider
import app.device.TabletDetector
import app.download.DownloadHost
import app.download.HostCallback
import app.downloads.DatabaseHolder
import app.downloads.LicenseDialog
import app.downloads.MainThreadHandler
import app.downloads.MediaStateReceiver
import app.downloads.NetworkUtils
import app.downloads.OrderHelper
import app.downloads.ServiceReachability
import app.downloads.StorageUtils
import app.downloads.SyncAccountHandler
import app.downloads.UserNotification
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import io.reactivex.plugins.RxJavaPlugins
import app.hotspot.HotspotManager
import javax.inject.Provider
import app.appinfo.GeneralAppInfo
import app.cache.RequestCache
import app.cache.SubscriptionCache
import app.catalog2.TrialEligibilityService
import app.factories2.RegistrationConfigParser
import app.factories2.UpdateCcDataMapper
import app.factories2.UserProfileParser
import app.mappers.SubscriptionsXmlMapper
import app.profile.SubscriptionsRepository
import app.provider.PurchaseRequestHolder
import app.provider.PurchaseSyncHelper
import network.service.ServiceClient
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.downloads.StringResolver
import app.services.DeliverySubscriptionViewModel
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel
import dagger.internal.DoubleCheck
import app.db2.IssueArticleDao
import com.evsanor.pressreader.android.core.net.HttpConnectionFactory
import app.factories.LibraryRepository
import app.account.StubBooksRepository
import app.account.DefaultBooksRepository
import app.books.BookApiContext
import app.books.BookServiceContext
import app.books.BookServiceHolder
import app.books.BooksServices
import app.books2.BooksCacheReset
import app.books2.BooksRepository
import app.db2.BookmarkDao
import app.factory.LayoutModule
import app.providers.Providers
import authorization.ApplyRadianAccessUseCase
import app.library.MyLibraryCatalog
import app.listeners.PageSelector
import app.logging.Logger2 as Logger
import app.logs.FileLogTree
import app.calrilor.handlers.IdleTimeoutActivity
import app.profile.ProfileRepository
import app.router.NavigationBarController
import app.router.Navigator
import app.fragments.AppNavigator
import app.fragments.NavBarBuilder
import app.fragments.OemFragmentFactory
import schedulers.AppSchedulers
import app.search3.FullTextIndex
import app.bookflow.OpenBookHelper
import app.factories.BookRepositoryHolder
import dalravan.HotSpotConfigSource
import app.catalog2.OnlineTokenProvider
import app.content.DefaultDalraVanConfigurationRepository
import app.download.DownloadServiceHost
import app.network.api.ConfigApi
import app.remote.ProviderRegistry
import app.storage2.GsonProvider
import providers.ConfigSource
import app.handlers.MyLibraryViewModel
import app.catalog4.CatalogRepository
import app.dialog2.FlowViewModel
import app.viewmodel.MapViewModel
import app.viewmodel2.HomeViewModel
import com.evsanor.pressreader.android.flow.articles.ArticleViewModel
import com.evsanor.pressreader.android.flow.dataprovider.DataProviderViewModel
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedViewModel
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewModel
import com.google.android.gms.security.ProviderInstaller
import app.downloads.ResourcesManager
import app.share.ArticleSharer
import app.social.CollectionRepository
import app.storage2.PassThroughLinkProvider
import app.storage2.RichMediaLinkExtender
import callback.ErrorCallback
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.ArticleAnalyticsTracker
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebLinkExtender
import com.evsanor.theborneopost.android.R
import statistics.StatsDatabaseHolder
import javax.net.ssl.SSLContext
import java.security.NoSuchAlgorithmException

/**
 * Composition root for the application.
 * Holds shared singletons and lazily initialized service holders.
 */
class AppRoot(@JvmField val context: Context) {

    lateinit var shareHelper: ArticleSharer
    /**
     * Every Provider field that init sets through single makes its object at the first get and
     * returns that same object afterwards. The other lateinit fields are set in init, in
     * initialize or through the setters, and reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sessionProvider: Provider<AuthProvidersManager>
    lateinit var serviceManagerProvider: Provider<ServiceManager>
    lateinit var reportProvider: Provider<AdvertisementFramework>
    lateinit var mediaProvider: Provider<ResourcesManager>
    /**
     * The same context as the constructor's; initialize, the helpers and the view model factory
     * read it from here.
     */
    lateinit var appContext: Context
    /**
     * Opened under AppConfig.databaseName, so it is made only after init has set that name. The
     * DAOs, the search index and the bookmark store all share this one holder.
     */
    lateinit var dataStorage: DatabaseHolder
    lateinit var profileProvider: Provider<ArticleAnalyticsTracker>
    lateinit var hostListener: DownloadHost
    lateinit var accountProvider: Provider<ConfigRepository>
    lateinit var pageReaderProvider: Provider<ServiceReachability>
    lateinit var analyticsProvider: Provider<ProfileRepository>
    lateinit var generalInfo: DeviceIdentifier
    lateinit var widgetProvider: Provider<HotspotManager>
    lateinit var bookProvider: Provider<NewspaperCategoryDao>
    lateinit var deepLinkProvider: Provider<DeepLinkResolver>
    lateinit var cacheProvider: Provider<Navigator>
    lateinit var pageSelectorProvider: Provider<PageSelector>
    /**
     * Starts as a PassThroughLinkProvider and changes only through setWebLinkExtender.
     */
    var webLinkExtender: RichMediaLinkExtender = PassThroughLinkProvider()

    lateinit var userProvider: Provider<MyLibraryCatalog>
    lateinit var myLibraryRepositoryProvider: Provider<LibraryRepository>
    /**
     * Set only by initialize. settingsRepository, ArticleViewModel and the auto-translate model
     * read its autoTranslationRepository, so they must not be used before initialize has run.
     */
    lateinit var sharingHelper: TranslationStateTracker
    lateinit var configProvider: Provider<AppConfig>
    lateinit var pushProvider: Provider<ConfigLoader>
    lateinit var statsProvider: Provider<FullTextIndex>
    lateinit var libraryProvider: Provider<NewspaperProvider>
    lateinit var tokenProvider: Provider<NavigationBarController>
    lateinit var searchProvider: Provider<StatsDatabaseHolder>
    lateinit var licenseProvider: Provider<NewspaperGroupDao>
    /**
     * Set only by setBannerRegistry. bannerRegistry and the article fragment injector read it and
     * throw until then.
     */
    lateinit var listener: BannerRegistry
    /**
     * A live list: getPendingActions returns this same object, so loaders that addMergeAction adds
     * later show through it. Nothing here removes entries or drops duplicates.
     */
    @JvmField
    val pendingActions: ArrayList<AccountSettingsMigration> = ArrayList()
    lateinit var bookmarkProvider: Provider<CatalogRefresher>
    lateinit var settingsProvider: Provider<AppSettings>
    lateinit var articleProvider: Provider<ServiceRegistrar>
    /**
     * Set by initialize rather than init, because the tracker is made after the root is stored.
     * createActivityHelper, getStatusTracker and the bundle catalog read it.
     */
    lateinit var archiveManager: ServiceStatusTracker
    /** The trackers AppInitializer starts once the sign-in providers are registered. */
    val archiveService: CompositeAnalyticsTracker
        get() = uiTracker
    /**
     * Set in init to a callback that reports each error it gets to the logger.
     */
    lateinit var serviceHolder: ErrorCallback
    /**
     * Set in init to a composite over an empty set of trackers. analyticsTracker and
     * archiveService return this same object, and the share helper and most view models are given
     * it.
     */
    lateinit var uiTracker: CompositeAnalyticsTracker
    /**
     * Has no default; it is set only through setContentLayoutBuilder.
     */
    lateinit var uncaughtHandler: ContentLayoutBuilder
    lateinit var navigator: CollectionRepository
    lateinit var connectionProvider: Provider<UserNotification>
    /** The books catalog (DefaultBooksRepository). */
    lateinit var catalogRepositoryProvider: Provider<CatalogRepository>
    /** Co-branding configuration, given only while hotspot scanning is on. */
    val dalraVanUseCases: HotSpotConfigSource by lazy {
        // The first read also builds the service manager, the reachability checker and the hotspot
        // manager if they are not made yet. It makes a ConfigApi client over the device identifier
        // and the shared Gson. Later reads return the source built here.
        val configApi = ProviderRegistry(generalInfo, context, GsonProvider.gson).get(ConfigApi::class.java)
        // The same hotspot manager is handed both to the configuration repository and to the
        // source itself.
        HotSpotConfigSource(DefaultDalraVanConfigurationRepository(widgets,
            ConfigSource(configApi, OnlineTokenProvider(serviceManager, sharing))), widgets)
    }

    /** The app settings that the settings screens and the hub read (over the user settings and the app configuration). */
    val settingsRepository: app.settings2.AppSettings by lazy {
        // Built at the first read from the user settings, the app configuration, the library
        // catalog and the translation tracker's repository. It therefore needs initialize to have
        // run, or sharingHelper throws.
        app.settings2.AppSettings(getUserSettings(), getAppConfiguration(), getMyLibraryCatalog(),
            sharingHelper.autoTranslationRepository, generalInfo)
    }

    /** The puzzles carousel and game states: the games API (on the server's root) and the current service's token. */
    val puzzlesRepository: puzzle.repository.PuzzleRepository by lazy {
        // The games API client comes from its own ProviderRegistry. The first read also makes
        // serviceClient if it is not made yet.
        puzzle.repository.PuzzlesRepositoryImpl(app.puzzles.datasource.PuzzlesRemoteDataSource(
            ProviderRegistry(generalInfo, context, GsonProvider.gson).get(app.api.GamesApi::class.java), OnlineTokenProvider(serviceManager, sharing)),
            serviceManager, app.puzzles.datasource.RequestHelperHolder(serviceClient))
    }

    /**
     * Kotlin runs this block after the property initializers above it and before those below it.
     * So generalAppInfo, serviceClient, subscriptionsRepository, mastheadManagerLazy, userAccount
     * and viewModelFactoryProvider are still unset here, and code run during init must not read
     * them. The providers set here only capture lambdas, so they may name those properties as long
     * as nothing calls get on them before init ends.
     */
    init {
        // Planted before any other step of init logs.
        val fileTree = FileLogTree(context)
        Logger.plant(fileTree)

        // The handler in place before this one is read first and handed to the new
        // ForwardingExceptionHandler, because setting the default replaces it.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(ForwardingExceptionHandler(defaultHandler))

        // Rx errors that reach no subscriber are logged instead of ending the process.
        RxJavaPlugins.setErrorHandler { e -> Logger.report(e) }

        // The name for the database, the preferences and the storage folder comes from the
        // package. With smart_edition on, the third dot segment is used: package a.b.c.d gives c.
        // With two or fewer segments, the last one is used: a.b gives b. With smart_edition off,
        // the name is always Newsstand.
        val rpPkg = context.packageName
        val rpSegments = rpPkg.split(".")
        val isSmartFrontend = context.resources.getBoolean(R.bool.smart_edition)
        var prefix: String
        if (isSmartFrontend && rpSegments.size > 2) {
            val provider = rpSegments[2]
            prefix = provider
        } else {
            prefix = if (isSmartFrontend) {
                rpSegments.last()
            } else {
                "Newsstand"
            }
        }
        // Must be set before anything below reads AppConfig.databaseName: the database holder, the
        // runtime preferences, the storage folder name, and the preferences ServerConfigFactory
        // opens.
        AppConfig.databaseName = prefix

        // The shared objects that need only the context and each other; each provider makes its
        // object once, at first use.
        appContext = context
        dataStorage = DatabaseHolder(context, AppConfig.databaseName)
        generalInfo = DeviceIdentifier(context)
        // single wraps each lambda so its object is made at the first get. The lambdas call get on
        // the providers they need, so the order of these lines does not fix the order of creation.
        // Each provider a lambda names must still be assigned before that lambda first runs.
        configProvider = single { AppConfig(context) }
        settingsProvider = single { AppSettings(context, configProvider.get(), generalInfo) }
        serviceManagerProvider = single { ServiceManager(context, null, generalInfo, configProvider.get(), null) }
        accountProvider = single { ConfigRepository(context, serviceManagerProvider.get()) }
        pushProvider = single { ConfigLoader(context, configProvider.get(), accountProvider.get()) }
        libraryProvider = single { NewspaperProvider() }
        licenseProvider = single { NewspaperGroupDao(dataStorage) }
        userProvider = single { MyLibraryCatalog(serviceManagerProvider.get()) }
        statsProvider = single { FullTextIndex(dataStorage) }
        mediaProvider = single { ResourcesManager(context) }
        searchProvider = single { StatsDatabaseHolder(HttpConnectionFactory) }
        // A CatalogRefresher over a new IssueArticleDao on the shared database holder, the same
        // DAO that PersistenceFactory builds.
        bookmarkProvider = single { CatalogRefresher(IssueArticleDao(dataStorage)) }
        // The objects the other parts read from the root, made from the ones above at first use.
        pageReaderProvider = single { ServiceReachability(ServiceHealthCheck(configProvider.get()), serviceManagerProvider.get()) }
        sessionProvider = single { AuthProvidersManager(context, serviceManagerProvider.get()) }
        // UserNotification is referred to as a value, so this provider returns that one object on
        // every get.
        connectionProvider = single { UserNotification }
        // Building the navigator also builds the configuration, the service manager, the sign-in
        // providers manager (for its OemFragmentFactory) and the reachability checker if they are
        // not made yet.
        cacheProvider = single { AppNavigator(context, configProvider.get(), serviceManagerProvider.get(), OemFragmentFactory(configProvider.get(), sessionProvider.get()), pageReaderProvider.get()) }
        // The cast holds because cacheProvider's lambda builds an AppNavigator. If that lambda
        // built another Navigator, this would fail with ClassCastException at the first get.
        tokenProvider = single { NavBarBuilder(configProvider.get(), cacheProvider.get() as AppNavigator) }
        widgetProvider = single {
            // The configuration repository is passed through DoubleCheck.lazy, so it is built only
            // when the hotspot manager first asks for it, and then only once.
            HotspotManager(context, pageReaderProvider.get(), configProvider.get(), settingsProvider.get(),
                UserNotification, DoubleCheck.lazy(accountProvider))
                // The location side: the hotspots near the device and their proximity alerts.
                .apply { geofenceController = app.geofence.GeofenceScanner(context) }
        }
        profileProvider = single { ArticleAnalyticsTracker(context) }
        // ProfileRepository reads serviceClient and generalAppInfo, both declared after init. This
        // works only because the lambda runs at the first get, after construction has finished.
        analyticsProvider = single {
            ProfileRepository(PurchaseSyncHelper(serviceClient, generalAppInfo), RequestCache(), UserProfileParser(),
                RegistrationConfigParser(), UpdateCcDataMapper())
        }
        articleProvider = single { ServiceRegistrar(settingsProvider.get(), generalInfo, serviceManagerProvider.get(), AccountSettingsState()) }
        // Built directly over both ad providers and the configuration provider, not through
        // single.
        reportProvider = AdvertisementFrameworkProvider(AdvertisementFrameworks(Providers.createPrimary(), Providers.createSecondary()), configProvider)
        bookProvider = single { NewspaperCategoryDao() }
        deepLinkProvider = single {
            DeepLinkResolver(configProvider.get(), userProvider.get(), mediaProvider.get(), serviceManagerProvider.get(), ApplyRadianAccessUseCase())
        }
        // A new page selector on each get, sized to the screen less the status bar.
        pageSelectorProvider = PageLayoutProvider(LayoutModule(), Provider { context })
        // The books catalog: the books service's search and books, the local books store, the
        // account's licences, purchases and library.
        catalogRepositoryProvider = single {
            // The service manager is got once and shared by the books repository, its token
            // provider and the three service contexts.
            val books = serviceManagerProvider.get()
            DefaultBooksRepository(BooksRepository(books, object : BooksServices {}, OnlineTokenProvider(books, pageReaderProvider.get())),
                BooksCacheReset(configProvider.get(), settingsProvider.get(), BookmarkDao(dataStorage)),
                BookServiceContext(books, generalInfo), BookServiceHolder(books), BookApiContext(books, GsonProvider.gson))
        }
        // Getting the library repository also builds the books catalog and the library catalog if
        // they are not made yet.
        myLibraryRepositoryProvider = single { LibraryRepository(catalogRepositoryProvider.get(), userProvider.get()) }
        uiTracker = CompositeAnalyticsTracker(emptySet())
        serviceHolder = ErrorCallback { Logger.report(it) }
        // libraryProvider.get() makes the newspaper provider during init rather than at first use.
        // It is the only provider this block calls get on.
        shareHelper = ArticleSharer(BookmarkCreator(), libraryProvider.get(), uiTracker)
        navigator = CollectionRepository()
        // Goes through the setter, which is the only place hostListener is assigned.
        setHostListener(DownloadServiceHost(context))
        MainThreadHandler.initMainHandler()

        // Register external storage state receiver
        StorageUtils.context = context
        // The filter matches the mount and unmount broadcasts. It needs the file scheme because
        // those broadcasts carry a file: URI, and on Android a filter without a data scheme does
        // not match an intent that has data.
        StorageUtils.receiver = MediaStateReceiver()
        val storageFilter = IntentFilter()
        storageFilter.addAction("android.intent.action.MEDIA_MOUNTED")
        storageFilter.addAction("android.intent.action.MEDIA_UNMOUNTED")
        storageFilter.addDataScheme("file")

        // A failed registration is logged at debug level under the DataStorage tag and init goes
        // on, so storage state then comes only from the direct check below.
        try {
            context.registerReceiver(StorageUtils.receiver, storageFilter)
        } catch (e: Exception) {
            Logger.tag("DataStorage")
            Logger.debug(e)
        }

        // Reads the storage state once now rather than waiting for the first broadcast.
        StorageUtils.onStorageStateChanged()
        StorageUtils.folderName = AppConfig.databaseName

        DisplayUtils.init(context)

        // NetworkUtils follows connectivity changes itself, through a network callback.
        NetworkUtils.offlineMode = context.resources.getBoolean(R.bool.offline_mode)
        NetworkUtils.context = context

        val serverResolver = ApiCall.serverResolver
        ApiCall.isInstantApp = TabletDetector.detect(context)

        // The four server paths are stored under the names the debug preference holds.
        // ServerConfigFactory reads the same four resource strings.
        val endpoints = ApiCall.serverUrls
        endpoints["Productive"] = context.getString(R.string.productive_server_path)
        endpoints["test/dq"] = context.getString(R.string.test_dq_server_path)
        endpoints["test/devuser"] = context.getString(R.string.test_andriip_server_path)
        endpoints["test/qa"] = context.getString(R.string.test_qa_server_path)
        ApiCall.currentServerKey = "Productive"

        // The preferences file is named by AppConfig.databaseName. When debug_mode is true,
        // debug_mode.server_mode picks the server key, falling back to Productive when it is
        // absent. When debug_mode is false or missing, the key stays Productive.
        val runtimePrefs = context.getSharedPreferences(AppConfig.databaseName, Context.MODE_PRIVATE)
        if (runtimePrefs.getBoolean("debug_mode", false)) {
            ApiCall.currentServerKey =
                runtimePrefs.getString("debug_mode.server_mode", "Productive")
        }

        // Only probes that a TLS SSLContext can be made; the context is dropped. If TLS is
        // missing, the error is reported and Google Play services is asked to install an updated
        // security provider. If that also fails, it is logged under the ProviderInstaller tag and
        // init carries on.
        try {
            SSLContext.getInstance("TLS")
        } catch (e: NoSuchAlgorithmException) {
            Logger.report(e)
            try {
                ProviderInstaller.installIfNeeded(context)
            } catch (t: Exception) {
                Logger.tag("ProviderInstaller")
                Logger.error(t)
            }
        }

        // Subscriptions are kept in CatalogManager.logger (its CompositeDisposable) so they can be
        // disposed with the catalog rather than with this object.
        val disposables = CatalogManager.logger
        // ServicePairEvent posts go to CatalogCloser and ServiceFlagEvent posts go to
        // CatalogResetHandler. subscribeOn moves the subscription work onto the io scheduler.
        val pairEvents = ServiceLocator.toObservable(ServicePairEvent::class.java)
        val scheduler = AppSchedulers.ioThread
        disposables.add(
            pairEvents
                .subscribeOn(scheduler)
                .subscribe(CatalogCloser())
        )
        disposables.add(
            ServiceLocator.toObservable(ServiceFlagEvent::class.java)
                .subscribeOn(scheduler)
                .subscribe(CatalogResetHandler())
        )
    }

    /**
     * Makes the objects that look the root up themselves while they are built, so it runs once
     * getOrCreate has set the root (AppInitializer calls it).
     */
    fun initialize() {
        // archiveManager is set before anything can read bundleCatalog, whose lazy reads it when
        // the manager is first made. BundleCatalogManager itself is made only at the first
        // bundleCatalogManager read.
        archiveManager = ServiceStatusTracker(appContext, serviceManagerProvider.get())
        bundleCatalog = lazy { app.bundles.BundleCatalogManager(appContext, archiveManager) }
        // Calling getSharing, getWidgets and getConfig here builds the reachability checker, the
        // hotspot manager and the configuration if they are not made yet.
        sharingHelper = TranslationStateTracker(getSharing(), getWidgets(), getConfig(),
            AutoTranslationRepository(getConfig(), getUserSettings(), uiTracker))
        // The article injector reads the view model factory, the ad framework, bannerRegistry and
        // uiTracker at each inject call. setBannerRegistry must therefore have run before the
        // first article fragment is injected.
        injection.ArticleFlowComponent.component = object : injection.ArticleFlowComponent {
            override fun inject(fragment: com.evsanor.pressreader.android.flow.articles.ArticleFragment) {
                fragment.viewModelProvider = viewModelFactoryProvider.get()
                fragment.advertisementFramework = reportProvider.get()
                fragment.adsRepository = bannerRegistry
                fragment.analyticsTracker = uiTracker
            }
        }
        // Each settings fragment injection makes new storage, account and permission helpers. The
        // account helper reads settingsRepository, which works only because sharingHelper was
        // assigned earlier in this method.
        injection.SettingsComponent.component = object : injection.SettingsComponent {
            override fun inject(fragment: com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment) {
                fragment.viewModelProvider = viewModelFactoryProvider.get()
                fragment.settingsStorageHelper = helpers.SettingsStorageHelper(appContext, getUserSettings())
                fragment.settingsAccountHelper = helpers.SettingsAccountHelper(appContext, settingsRepository)
                fragment.hotzoneController = getWidgets()
                fragment.permissionHelper = permissions.PermissionHelperWrapper(appContext)
            }

            override fun inject(fragment: com.evsanor.pressreader.android.settings.ui.fragment.translate.AutoTranslateSettingsFragment) {
                fragment.viewModelProvider = viewModelFactoryProvider.get()
            }
        }
    }

    /**
     * Synchronized on this root, so concurrent calls add their loaders one at a time. Each call
     * adds another Merge loader even if one is already pending, and registers the root with
     * SyncAccountHandler again.
     */
    @Synchronized
    fun addMergeAction() {
        pendingActions.add(MyNewspapersLoader(ConflictResolution.Merge))
        // Passes the companion instance, which is unset (and throws) if this object was built
        // directly rather than through getOrCreate.
        SyncAccountHandler.register(instance)
    }

    companion object {

        /**
         * Only getOrCreate writes it, and only while it is null, so the first root made stays for
         * the process.
         */
        private var root: AppRoot? = null

        /** Set once by getOrCreate; reading it earlier throws. */
        val instance: AppRoot
            @JvmName("root") get() = root ?: throw UninitializedPropertyAccessException("AppRoot is not created yet")

        /**
         * Dagger's DoubleCheck provider calls create once, under a lock, and returns the cached
         * value on every later get.
         */
        private fun <T> single(create: () -> T): Provider<T> = DoubleCheck.provider(Provider(create))

        /**
         * Synchronized, but it only reads instance, so it throws as instance does when no root
         * exists.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(): AppRoot = instance

        /** The same root as getInstance(), in the form some Kotlin callers use. */
        @JvmStatic
        fun instance(): AppRoot = getInstance()

        /**
         * The context is used only when no root exists yet; later calls return the stored root
         * whatever context they pass.
         */
        @Synchronized
        @JvmStatic
        fun getOrCreate(context: Context): AppRoot {
            // The root is stored only after its constructor, init included, has finished, so code
            // run from init cannot reach it through instance.
            return root ?: AppRoot(context).also { root = it }
        }
    }

    /**
     * Returns the live list itself, typed read-only; it still changes as addMergeAction adds to
     * it.
     */
    fun getPendingActions(): List<AccountSettingsMigration> = pendingActions

    val analyticsTracker: CompositeAnalyticsTracker
        get() = uiTracker

    fun getNavigation(): Navigator = cacheProvider.get()

    val authProvidersManager: AuthProvidersManager
        get() = sessionProvider.get()

    fun getArchive(): ServiceRegistrar = articleProvider.get()

    val deviceIdentifier: DeviceIdentifier
        get() = generalInfo

    fun getWidgets(): HotspotManager = widgetProvider.get()

    fun getMedia(): MyLibraryCatalog = userProvider.get()

    fun getConnection(): NavigationBarController = tokenProvider.get()

    /**
     * Returns the same navigator as getNavigation, from the same provider.
     */
    fun getReport(): Navigator = cacheProvider.get()

    fun getNewspaperProvider(): NewspaperProvider = libraryProvider.get()

    /** Masthead change notices for the screens that show mastheads (one for the app). */
    private val mastheadManagerLazy = lazy { MastheadManager() }

    fun getMastheadManager(): MastheadManager = mastheadManagerLazy.value

    /**
     * Makes a new OrderHelper on each call over the shared objects. It needs initialize to have
     * run because it reads archiveManager. It is given profileProvider itself, so the article
     * tracker is made only when the helper asks for it.
     */
    fun createActivityHelper(activity: Activity): OrderHelper =
        OrderHelper(
            activity,
            getNewspaperProvider(),
            widgetProvider.get(),
            configProvider.get(),
            userProvider.get(),
            cacheProvider.get(),
            connectionProvider.get(),
            uiTracker,
            profileProvider,
            authProvidersManager,
            archiveManager,
        )

    /** The device and app details the account requests send (as ShareInfoProvider builds them). */
    @Suppress("UNCHECKED_CAST")
    val generalAppInfo: GeneralAppInfo by lazy { ShareInfoProvider(ContextModule(context)).get() as GeneralAppInfo }

    /** The one client of the account requests (as PushServiceFactory builds it). */
    val serviceClient: ServiceClient by lazy {
        // The first read also reads generalAppInfo through its Provider, the user settings through
        // AppRoot.getInstance, and the shared ServerConfig. It must therefore come after
        // getOrCreate has stored the root.
        val module = ContextModule(context)
        PushServiceFactory(module, Provider { context }, Provider { generalAppInfo },
            ServerConfigFactory(module, Provider { context })).get()
    }

    /** The subscription lists of the services (the trial check reads them). */
    val subscriptionsRepository: SubscriptionsRepository by lazy {
        // The first read builds serviceClient if it is not made yet. Each repository built here
        // gets its own cache and trial check.
        SubscriptionsRepository(PurchaseRequestHolder(serviceClient), SubscriptionCache(),
            TrialEligibilityService(getServiceManager()), SubscriptionsXmlMapper(), getConfig())
    }

    /** A new license renewal dialog on each call (AccessChecker sets the issue and shows it). */
    fun createLicenseDialog(activity: IdleTimeoutActivity): LicenseDialog = LicenseDialog(activity)

    /**
     * Passes the connection and library catalog providers rather than their objects. Like
     * createActivityHelper, it needs initialize to have run.
     */
    fun createPresenter(activity: IdleTimeoutActivity): IssueOpenHelper =
        IssueOpenHelper(activity, createActivityHelper(activity), cacheProvider.get(), connectionProvider, userProvider)

    /** A new book opener on each call, over the one books catalog. */
    fun createHomeEntry(): OpenBookHelper = OpenBookHelper(catalogRepositoryProvider.get(), getServiceManager())

    /** A new library screen view model over the library catalog and the books catalog. */
    fun createSessionManager(): MyLibraryViewModel =
        MyLibraryViewModel(getMedia(), getServiceManager(), BookRepositoryHolder(catalogRepositoryProvider.get()))

    fun getSearch(): FullTextIndex = statsProvider.get()

    fun getServiceManager(): ServiceManager = serviceManagerProvider.get()

    fun getSharing(): ServiceReachability = pageReaderProvider.get()

    /**
     * Throws UninitializedPropertyAccessException until initialize has run.
     */
    fun getStatusTracker(): ServiceStatusTracker = archiveManager

    /** The one bundle catalog (PublicationHubViewModel and the bundle screens share it), made on first use over the status tracker that initialize made. */
    private lateinit var bundleCatalog: Lazy<app.bundles.BundleCatalogManager>
    /**
     * Throws before initialize because bundleCatalog is set there. After that, the first read
     * makes the manager and later reads return that same one.
     */
    val bundleCatalogManager get() = bundleCatalog.value

    fun getConfig(): AppConfig = configProvider.get()

    /** The same AppConfig as getConfig(), under the name most callers use. */
    val appConfiguration: AppConfig
        get() = configProvider.get()

    val errorReporter: ErrorCallback
        get() = serviceHolder

    fun getSettings(): UserNotification = connectionProvider.get()

    fun getUserSettings(): AppSettings = settingsProvider.get()

    // Kotlin callers read these as properties; Java callers and some Kotlin ones call the get
    // functions above. The JVM names only keep the two forms apart.
    val userSettings: AppSettings
        @JvmName("userSettings") get() = getUserSettings()

    val serviceManager: ServiceManager
        @JvmName("serviceManager") get() = getServiceManager()

    val report: Navigator
        @JvmName("report") get() = getReport()

    val media: MyLibraryCatalog
        @JvmName("media") get() = getMedia()

    val widgets: HotspotManager
        @JvmName("widgets") get() = getWidgets()

    val sharing: ServiceReachability
        @JvmName("sharing") get() = getSharing()

    val settings: UserNotification
        @JvmName("settings") get() = getSettings()

    val search: FullTextIndex
        @JvmName("search") get() = getSearch()

    val archive: ServiceRegistrar
        @JvmName("archive") get() = getArchive()

    val connection: NavigationBarController
        @JvmName("connection") get() = getConnection()

    // The names other callers use for the objects above.
    val navigation: Navigator
        @JvmName("navigation") get() = getNavigation()

    val navigationController: Navigator
        @JvmName("navigationController") get() = getNavigation()

    fun getNavigationController(): Navigator = getNavigation()

    val navBarController: NavigationBarController
        @JvmName("navBarController") get() = getConnection()

    fun getUserNotification(): UserNotification = getSettings()

    fun getHotspotManager(): HotspotManager = getWidgets()

    val hotspotManager: HotspotManager
        @JvmName("hotspotManager") get() = getWidgets()

    val userNotification: UserNotification
        @JvmName("userNotification") get() = getSettings()

    @JvmName("navigatorCall")
    fun getNavigator(): Navigator = getNavigation()

    /**
     * Throws until setBannerRegistry has run.
     */
    val bannerRegistry: BannerRegistry
        get() = listener

    val databaseHelper: DatabaseHolder
        get() = dataStorage

    /**
     * Like the aliases above, featuredStatus, bookmarks and translationController return the same
     * shared objects. translationController works only after initialize.
     */
    val featuredStatus: HotspotManager
        get() = getWidgets()

    val bookmarks: AuthProvidersManager
        get() = authProvidersManager

    val translationController: TranslationStateTracker
        get() = sharingHelper

    fun getMyLibraryCatalog(): MyLibraryCatalog = getMedia()

    val serviceReachability: ServiceReachability
        get() = getSharing()

    fun appConfig(): AppConfig = getConfig()

    @JvmName("configurationCall")
    fun getConfiguration(): AppConfig = getConfig()

    val configuration: AppConfig
        get() = getConfig()

    /** The newspaper catalog of the services: titles, their issues and categories. */
    val booksProvider: NewspaperProvider
        get() = libraryProvider.get()

    @JvmName("booksProviderCall")
    fun getBooksProvider(): NewspaperProvider = booksProvider

    @JvmName("appConfigurationCall")
    fun getAppConfiguration(): AppConfig = appConfiguration

    /** The user's account as the order flow reads it; no source tells of a trial, so none is active. */
    class UserAccount {
        class Trial {
            fun isActive(): Boolean = false
        }

        val trial = Trial()
    }

    /**
     * One account object per root, made when the root is built; getUserAccount returns this same
     * object each time.
     */
    private val userAccount = UserAccount()

    fun getUserAccount(): UserAccount = userAccount

    /**
     * Replaces the default pass-through extender for the whole root.
     */
    fun setWebLinkExtender(extender: KymWebLinkExtender) {
        webLinkExtender = extender
    }

    fun setHostListener(listener: HostCallback) {
        hostListener = listener
    }

    fun setBannerRegistry(registry: BannerRegistry) {
        listener = registry
    }

    /**
     * uncaughtHandler has no default, so reading it before this call throws.
     */
    fun setContentLayoutBuilder(handler: ContentLayoutBuilder) {
        uncaughtHandler = handler
    }

    /** Makes the view models that screens ask for by class; the app builds no generated graph. */
    /** The server's issues and their store products, as the payment view models read them. */
    private fun issuesRepository() = app.profile.IssuesRepository(
        app.provider.PurchaseContext(getAppConfiguration(), serviceClient, generalInfo, appContext),
        app.mappers.IssuesXmlMapper(), app.factories2.IapResultParser)

    /** The payment context of the payment view models, over their store client. */
    private fun paymentContext(billing: app.billing.flow.BillingService) = app.purchase.PurchaseContext(bundleCatalogManager,
        subscriptionsRepository, TrialEligibilityService(getServiceManager()), billing, getAppConfiguration(),
        analyticsProvider.get(), getUserSettings())

    /**
     * One factory per root, made at the first get. Each map value is a plain Provider, so each
     * request for a model builds a new one, along with any helpers its lambda makes
     * (StringResolver, BillingService, permission wrappers). The shared objects come from the
     * root's cached providers.
     */
    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory> = single {
        ViewModelFactory(mapOf(
            DeliverySubscriptionViewModel::class.java to Provider<ViewModel> { DeliverySubscriptionViewModel(StringResolver(appContext)) },
            DeviceManagementViewModel::class.java to Provider<ViewModel> { DeviceManagementViewModel(appContext) },
            FlowViewModel::class.java to Provider<ViewModel> { FlowViewModel(pageSelectorProvider.get(), getConfig()) },
            HomeViewModel::class.java to Provider<ViewModel> { HomeViewModel(uiTracker, reportProvider.get()) },
            HomeFeedViewModel::class.java to Provider<ViewModel> { HomeFeedViewModel(getConfig(), getUserSettings(), uiTracker) },
            ArticleViewModel::class.java to Provider<ViewModel> {
                // Reads sharingHelper, so it needs initialize to have run.
                ArticleViewModel(getConfig(), getServiceManager(), uiTracker, reportProvider.get(), sharingHelper.autoTranslationRepository)
            },
            DataProviderViewModel::class.java to Provider<ViewModel> { DataProviderViewModel() },
            MapViewModel::class.java to Provider<ViewModel> { MapViewModel() },
            app.more.MoreViewModel::class.java to Provider<ViewModel> { app.more.MoreViewModel(serviceManager, appConfiguration) },
            app.bookdetails.BookDetailsViewModel::class.java to Provider<ViewModel> {
                // createHomeEntry makes a new book opener for each model. The first model that
                // reads dalraVanUseCases builds the hotspot configuration.
                app.bookdetails.BookDetailsViewModel(catalogRepositoryProvider.get(), createHomeEntry(), uiTracker, dalraVanUseCases) },
            app.bookdetails.BooksListViewModel::class.java to Provider<ViewModel> {
                app.bookdetails.BooksListViewModel(catalogRepositoryProvider.get(), dalraVanUseCases) },
            app.publications.hub.PublicationHubViewModel::class.java to Provider<ViewModel> {
                // Reading bundleCatalogManager needs initialize to have run.
                app.publications.hub.PublicationHubViewModel(bundleCatalogManager, mediaProvider.get(), getAppConfiguration(),
                    app.notification.NotificationPermissionPrompt(getUserSettings(), permissions.PermissionHelperWrapper(appContext), getAppConfiguration()),
                    getServiceManager()) },
            app.hubstate.PublicationsHubViewModel::class.java to Provider<ViewModel> {
                app.hubstate.PublicationsHubViewModel(StringResolver(appContext),
                    app.notification.NotificationPermissionPrompt(getUserSettings(), permissions.PermissionHelperWrapper(appContext), getAppConfiguration()),
                    getUserSettings(), getAppConfiguration(), booksProvider, getServiceManager()) },
            com.evsanor.pressreader.android.ui.NewOrderViewModel::class.java to Provider<ViewModel> {
                com.evsanor.pressreader.android.ui.NewOrderViewModel(getNewspaperProvider(), getServiceManager(), dalraVanUseCases) },
            app.purchase.CalriLorModel::class.java to Provider<ViewModel> { app.purchase.CalriLorModel() },
            // The settings container's model over the settings repository.
            app.callbacks.SettingsViewModel::class.java to Provider<ViewModel> {
                // The same settings repository also backs the settings screen's model and the
                // hub's model.
                app.callbacks.SettingsViewModel(settingsRepository) },
            // The settings screen's model: the settings, hotspot and debug (server switch) parts.
            app.settings3.SettingsAllViewModel::class.java to Provider<ViewModel> {
                // DebugSettings gets the shared ServerConfig from ServerConfigFactory, and the
                // resource downloader through InjectorHolder, whose instance must be set or the !!
                // throws NullPointerException.
                app.settings3.SettingsAllViewModel(settingsRepository, uiTracker, app.settings2.HotzoneSettings(getWidgets()),
                    app.settings2.DebugSettings(getUserSettings(), ServerConfigFactory(ContextModule(context), Provider { context }).get(),
                        injection.InjectorHolder.instance!!.component.coreComponent.resourceUrlDownloader(), getArchive(), getServiceManager())) },
            // The automatic translation settings (a sub-screen of the settings).
            app.translate.settings.AutoTranslateSettingsViewModel::class.java to Provider<ViewModel> {
                app.translate.settings.AutoTranslateSettingsViewModel(sharingHelper.autoTranslationRepository, uiTracker) },
            // The radio screen's view model. Its playback controller connects to the radio v2 package's
            // service.RadioService (the media browser service that plays the radio).
            RadioViewModel::class.java to Provider<ViewModel> {
                // The service's ComponentName comes from RadioViewModel's own class name:
                // ...radio.v2.ui.RadioViewModel becomes ...radio.v2.service.RadioService. Both
                // classes must therefore stay in sibling ui and service packages.
                RadioViewModel(app.media.browse.MediaPlaybackController(appContext, android.content.ComponentName(appContext,
                    RadioViewModel::class.java.name.replace(".ui.RadioViewModel", ".service.RadioService"))),
                    getServiceManager(), readingmap.ReadingMapHelper(searchProvider.get(), readingmap.ReadingMapStats("Radio", 1)), uiTracker) },
            // The payment options' view model; its store client is started by the payment screen, and
            // a purchase counts only when the store reports it.
            app.purchase.PaymentViewModel::class.java to Provider<ViewModel> {
                // One BillingService is made per model and passed both to the model and to
                // paymentContext, so the payment context works over the same store client the
                // screen starts.
                val billing = app.billing.flow.BillingService(com.android.billingclient.api.BillingClient.newBuilder(appContext))
                app.purchase.PaymentViewModel(
                    issuesRepository(),
                    billing, getAppConfiguration(), app.provider.PurchaseSender(serviceClient), mediaProvider.get(), getUserSettings(),
                    paymentContext(billing),
                    uiTracker) },
            // The bundles' payment options, over the service's bundles and the same store client and payment context.
            app.bundles2.BundlesViewModel::class.java to Provider<ViewModel> {
                // As for the payment options, one store client per model is shared with its
                // payment context.
                val billing = app.billing.flow.BillingService(com.android.billingclient.api.BillingClient.newBuilder(appContext))
                app.bundles2.BundlesViewModel(bundleCatalogManager, mediaProvider.get(),
                    issuesRepository(),
                    billing, getAppConfiguration(), app.provider.PurchaseSender(serviceClient), getUserSettings(),
                    paymentContext(billing),
                    uiTracker) },
            // The MVI payment view model of the payment graph (its screen sends AuthorizationEvents), over the
            // same store client, repositories and payment context as the payment options'.
            app.payment2.PaymentViewModel::class.java to Provider<ViewModel> {
                // Again one store client per model, given both to the model and to its payment
                // context.
                val billing = app.billing.flow.BillingService(com.android.billingclient.api.BillingClient.newBuilder(appContext))
                app.payment2.PaymentViewModel(
                    issuesRepository(),
                    billing, getAppConfiguration(), app.provider.PurchaseSender(serviceClient), StringResolver(appContext), uiTracker,
                    getServiceManager(), getNewspaperProvider(),
                    paymentContext(billing)) },
            app.config3.ConfigViewModel::class.java to Provider<ViewModel> {
                app.config3.ConfigViewModel(authProvidersManager, getServiceManager(), generalInfo, uiTracker) },
            app.catalog.CatalogViewModel::class.java to Provider<ViewModel> { app.catalog.CatalogViewModel(StringResolver(appContext), getAppConfiguration()) },
            com.evsanor.pressreader.android.ui.about.AboutViewModel::class.java to Provider<ViewModel> {
                com.evsanor.pressreader.android.ui.about.AboutViewModel(generalInfo, getAppConfiguration()) },
            app.collection.CollectionViewModel::class.java to Provider<ViewModel> { app.collection.CollectionViewModel(StringResolver(appContext)) },
            // The Compose catalog screen's view model: its state lives in its flows, nothing injected.
            com.lanvinix.pressreader.android.presentation.ui.screens.PublicationsCatalogViewModel::class.java to
                Provider<ViewModel> { com.lanvinix.pressreader.android.presentation.ui.screens.PublicationsCatalogViewModel() },
            app.publications.hub.ServiceStatusViewModel::class.java to Provider<ViewModel> { app.publications.hub.ServiceStatusViewModel(getAppConfiguration()) },
            // The tabbed search screen: the online and the local publication searches, paired as PublicationsSearchProvider pairs them.
            app.publications.hub.SearchViewModel::class.java to Provider<ViewModel> {
                // The online search and the local search are made new for each model, and the
                // local one gets its own featured content repository.
                app.publications.hub.SearchViewModel(app.catalog.load.SearchRepository(app.catalog.load.PublicationSearchViewModel(),
                    app.catalog.load.PublicationsSearchViewModel(featuredContentRepository = app.featured.DefaultFeaturedContentRepository(getAppConfiguration(), getWidgets()))),
                    catalogRepositoryProvider.get(), getAppConfiguration(), StringResolver(appContext)) },
            // The publications search screen: its repository searches the current service's catalog, as FeaturedRepositoryProvider builds it.
            com.evsanor.pressreader.android.publications.ui.search.SearchViewModel::class.java to Provider<ViewModel> {
                // includeFeatured is the inverse of the configuration's isFeaturedDisabled, read
                // when the model is made.
                com.evsanor.pressreader.android.publications.ui.search.SearchViewModel(app.catalog.load.PublicationsSearchViewModel(showRegions = true,
                    includeFeatured = !getAppConfiguration().catalogSettings.isFeaturedDisabled,
                    featuredContentRepository = app.featured.DefaultFeaturedContentRepository(getAppConfiguration(), getWidgets())), getAppConfiguration()) },
            // The publications list (a filter's or a category's titles), searching the catalog through its own repository.
            app.publications.hub.PublicationsHubViewModel::class.java to Provider<ViewModel> {
                // One featured content repository is shared by the model and its search view
                // model.
                val featured = app.featured.DefaultFeaturedContentRepository(getAppConfiguration(), getWidgets())
                app.publications.hub.PublicationsHubViewModel(catalogRepositoryProvider.get(), StringResolver(appContext), dalraVanUseCases,
                    app.catalog.load.PublicationsSearchViewModel(showRegions = true,
                        includeFeatured = !getAppConfiguration().catalogSettings.isFeaturedDisabled, featuredContentRepository = featured),
                    featured, getAppConfiguration()) },
            // The hub (Home and the local store): the one settings repository and the one puzzles repository.
            app.publications.hub.HubViewModel::class.java to Provider<ViewModel> {
                // One permission wrapper is shared by the model and its notification prompt. The
                // trial services get their own BillingService, separate from any payment model's.
                val permissionHelper = permissions.PermissionHelperWrapper(appContext)
                app.publications.hub.HubViewModel(getAppConfiguration(), catalogRepositoryProvider.get(), StringResolver(appContext), permissionHelper,
                    app.catalog.load.CaptionedCardManager(com.braze.Braze.getInstance(appContext), app.providers2.BrazeBannerMapper()),
                    deepLinkProvider.get(), app.notification.NotificationPermissionPrompt(getUserSettings(), permissionHelper, getAppConfiguration()),
                    app.trial.TrialServices(app.billing.flow.BillingService(com.android.billingclient.api.BillingClient.newBuilder(appContext)),
                        TrialEligibilityService(getServiceManager())),
                    settingsRepository, dalraVanUseCases, getUserSettings(),
                    app.featured.DefaultFeaturedContentRepository(getAppConfiguration(), getWidgets()),
                    puzzlesRepository,
                    getServiceManager(), getSharing(), getWidgets(), uiTracker, booksProvider, bannerRegistry) }))
    }
}
