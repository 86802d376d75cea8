package app.di5;

import app.auth.AuthComponentFactory;

import dagger.internal.Factory;
import app.inject.MapFactory;
import app.inject.Memoizer;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.braze.Braze;
import com.google.gson.Gson;
import com.google.protobuf.h1_2;

import app.catalog2.ServiceHealthCheck;
import app.catalog2.LazyProviderSupplier;
import app.catalog2.OnlineTokenProvider;
import app.catalog2.ClientFactory;

import app.catalog.load.PublicationsSearchViewModel;

import app.bookflow.ItemProvider;

import app.publications.hub.ServiceStatusViewModel;
import app.publications.hub.AccountFactory;
import app.publications.hub.SearchViewModel;
import app.publications.hub.ScreenFactory;
import app.publications.hub.PublicationSearchViewModel;
import app.publications.hub.ProfileFactory;
import app.publications.hub.PublicationsHubViewModel;
import app.publications.hub.SyncFactory;
import app.publications.hub.ShelfFactory;

import app.issues.IssueComponent;

import app.downloads.UserNotification;
import app.downloads.DefaultInstanceProvider;
import app.downloads.StringResolver;
import app.downloads.ServiceReachability;
import app.downloads.TaskFactory;

/**
 * Entry point for building the application graph. Every module except the parent component has a
 * default, so only the parent component must be supplied before build().
 */
public final class AppComponent2 {

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds the modules and the parent component until build(). Fields left null get default
     * instances in build(); only logger has no default.
     */
    public static final class Builder {
        public app.di.SocialProviders analytics;
        public Settings2 settings;
        public NetworkModule networkConfig;
        public ProviderModule appConfig;
        public ApiModule storage;
        public h1_2 preferences;
        public AppComponent logger;

        /**
         * Fills in a default for every module that was left unset, then requires the parent
         * component. Calling build() twice reuses the modules that the first call filled in.
         */
        public final AppComponentImpl build() {
            if (this.analytics == null) {
                this.analytics = new app.di.SocialProviders();
            }
            if (this.settings == null) {
                // The default settings pass true for offlineMode. A caller that needs false must
                // call setSettings before build().
                this.settings = new Settings2(true);
            }
            if (this.networkConfig == null) {
                this.networkConfig = new NetworkModule();
            }
            if (this.appConfig == null) {
                this.appConfig = new ProviderModule();
            }
            if (this.storage == null) {
                this.storage = new ApiModule();
            }
            if (this.preferences == null) {
                this.preferences = new h1_2();
            }
            // logger is the one required dependency. build() fails here when setLogger was never
            // called, because nothing can stand in for the parent component.
            Preconditions.checkBuilderRequirement(AppComponent.class, this.logger);
            return new AppComponentImpl(this.analytics, this.settings, this.networkConfig, this.appConfig, this.storage, this.preferences, this.logger);
        }

        /**
         * Accepts an ArticleViewComponent and stores it as the AppComponent field, so the value
         * passed here becomes the parent that all the bridge providers below read from.
         */
        public final void setLogger(ArticleViewComponent logger) {
            // Fails fast with a NullPointerException on a null argument, so a null can never reach
            // the builder requirement check as if it were merely unset.
            logger.getClass();
            this.logger = logger;
        }

        /**
         * No null check here. A null argument just falls back to the default Settings2(true) at
         * build().
         */
        public final void setSettings(Settings2 settings) {
            this.settings = settings;
        }
    }

    /**
     * Creates every binding once in the constructor. Each field is either a plain factory that
     * makes a new instance on each get(), or a Memoizer-wrapped factory that keeps one shared
     * instance for this component.
     */
    public static final class AppComponentImpl implements ServiceLocator {
        public final AppComponent core;
        public final ComponentProvider componentProvider;
        public final app.devices.DeviceManagementViewModelFactory deviceManagerFactory;
        public final CoreProvider coreSource;
        public final app.fragments.IndexedFactory publicationsViewModelFactory;
        public final SessionProvider sessionSource;
        public final app.delivery.DeliverySubscriptionViewModelFactory deliveryFactory;
        public final RemoteConfigProvider remoteConfigSource;
        public final PrefsProvider prefsSource;
        public final app.about.AboutViewModelFactory aboutViewModelFactory;
        public final app.actions.ActionMenuFactory actionMenuFactory;
        public final SubscriptionProvider subscriptionSource;
        public final AccountProvider accountProvider;
        public final ThemeProvider themeSource;
        public final app.hotzone.HotzoneViewModelFactory hotzoneViewModelFactory;
        public final Factory<Gson> gson;
        public final Factory<app.socialapi.SocialClient> socialClient;
        public final Factory<app.socialauth.SocialAuth> socialAuth;
        public final Factory<ServiceHealthCheck> serviceHealthCheck;
        public final Factory<ServiceReachability> serviceReachability;
        public final ClientFactory clientFactory;
        public final app.issuelist.IssueSourceFactory issueSourceFactory;
        public final ConfigProvider configProvider;
        public final Factory<app.issuelist.IssueRoster> issueRoster;
        public final Factory<app.bookstore.CatalogSource> catalogSource;
        public final Factory<app.bookstore.PurchaseSource> purchaseSource;
        public final Factory<app.bookstore.LibraryService> libraryService;
        public final Factory<app.catalog4.CatalogRepository> catalogRepository;
        public final ItemProvider itemProvider;
        public final app.library.LibraryItemsFactory libraryItemsFactory;
        public final app.library.LibraryStateFactory libraryStateFactory;
        public final ClockProvider clockProvider;
        public final Factory<app.library.LibraryManager> libraryManager;
        public final app.mylibrary.MyLibraryViewModelFactory myLibraryViewModelFactory;
        public final app.fragments.IndexedFactory accountViewFactory;
        public final AuthComponentFactory bookDetailsViewModelFactory;
        public final AccountFactory serviceStatusFactory;
        public final HttpProvider permissionProvider;
        public final Factory<Braze> braze;
        public final Factory<app.catalog.load.BrazeTracker> brazeTracker;
        public final app.deeplinks.DeepLinkHandlerFactory deepLinkHandlerFactory;
        public final app.access.AccessPolicyFactory accessPolicyFactory;
        public final HttpClientFactory httpClientFactory;
        public final FlagsProvider flagsProvider;
        public final app.downloadmanager.DownloadManagerFactory downloadManagerFactory;
        public final Factory<app.hotspotnet.HotspotConnector> hotspotConnector;
        public final Factory<app.tokens.OnlineTokenStore> onlineTokenStore;
        public final app.onlineauth.OnlineAuthFactory onlineAuthFactory;
        public final Factory<app.onlinestate.OnlineStateManager> onlineStateManager;
        public final Factory<app.socialtoken.SocialToken> socialToken;
        public final app.sociallogin.SocialLoginFactory socialLoginFactory;
        public final DispatcherProvider dispatcherSource;
        public final FactoryProvider socialLoginClientFactory;
        public final Factory<app.login.LoginFlow> loginFlow;
        public final CrashProvider crashProvider;
        public final AppComponentImpl.StorageProvider storageProvider;
        public final ScreenFactory hubViewModelFactory;
        public final CatalogLoaderFactory catalogLoaderFactory;
        public final CatalogLoadCoordinatorFactory catalogLoadCoordinatorFactory;
        public final SyncFactory searchViewModelFactory;
        public final PublicationsSearchFactory publicationsSearchFactory;
        public final app.search.SearchResultsViewModelFactory searchResultsViewModelFactory;
        public final ProfileFactory publicationSearchViewModelFactory;
        public final LifecycleProvider lifecycleProvider;
        public final app.publications.hub.PublicationHubViewModelFactory publicationHubViewModelFactory;
        public final ShelfFactory publicationsHubViewModelFactory;
        public final Factory<app.pairingapi.PairingClient> pairingClient;
        public final Factory<app.pairingcodes.PairingCodes> pairingCodes;
        public final Factory<app.pairingstate.PairingState> pairingState;
        public final Factory<app.pairing.PairingManager> pairingManager;
        public final MonitorProvider monitorProvider;
        public final IssueComponent issueViewModelFactory;
        public final app.pair.PairViewModelFactory pairViewModelFactory;
        public final MapFactory viewModelMap;
        public final Factory<ViewModelFactory> viewModelFactory;
        public final Factory<UserNotification> userNotification;

        /**
         * Construction order matters. Each factory is created only after every factory it takes as
         * an argument, because the constructor passes fields, not lazy references. Moving a line
         * above one of its inputs would hand it a null.
         */
        public AppComponentImpl(app.di.SocialProviders analyticsConfig, Settings2 settings, NetworkModule networkConfig, ProviderModule appConfig, ApiModule storage, h1_2 preferences, AppComponent logger) {
            this.core = logger;
            this.componentProvider = new ComponentProvider(logger);
            this.deviceManagerFactory = new app.devices.DeviceManagementViewModelFactory(this.componentProvider);
            // Used only by publicationsViewModelFactory, so it is kept as a local rather than a
            // field.
            ApiClientProvider apiClientProvider = new ApiClientProvider(logger);
            this.coreSource = new CoreProvider(logger);
            // The trailing int chooses which binding IndexedFactory produces. The same class is
            // created again with 1 for accountViewFactory, so the ids must stay distinct.
            this.publicationsViewModelFactory = new app.fragments.IndexedFactory(apiClientProvider, this.coreSource, 0);
            this.sessionSource = new SessionProvider(logger);
            this.deliveryFactory = new app.delivery.DeliverySubscriptionViewModelFactory(this.sessionSource);
            this.remoteConfigSource = new RemoteConfigProvider(logger);
            this.prefsSource = new PrefsProvider(logger);
            this.aboutViewModelFactory = new app.about.AboutViewModelFactory(this.remoteConfigSource, this.prefsSource);
            this.actionMenuFactory = new app.actions.ActionMenuFactory(this.coreSource);
            this.subscriptionSource = new SubscriptionProvider(logger);
            this.accountProvider = new AccountProvider(logger);
            LocaleProvider localeSource = new LocaleProvider(logger);
            this.themeSource = new ThemeProvider(logger);
            app.hotspots.HotspotRepositoryFactory hotspotRepositoryFactory = new app.hotspots.HotspotRepositoryFactory(this.accountProvider, localeSource, this.coreSource, this.themeSource);
            this.hotzoneViewModelFactory = new app.hotzone.HotzoneViewModelFactory(this.subscriptionSource, hotspotRepositoryFactory, this.coreSource);
            // Memoized so that SocialClientFactory and LibraryServiceFactory both receive the same
            // Gson instance.
            this.gson = Memoizer.memoize(new app.errors.IndexedModuleFactory(1, analyticsConfig));
            this.socialClient = Memoizer.memoize(new app.social.SocialClientFactory(analyticsConfig, this.componentProvider, this.remoteConfigSource, this.gson));
            this.socialAuth = Memoizer.memoize(new app.social.SocialAuthFactory(analyticsConfig, this.socialClient));
            // The health check is memoized before reachability is built on it, so every consumer
            // of serviceReachability shares one checker.
            this.serviceHealthCheck = Memoizer.memoize(new LazyProviderSupplier(this.prefsSource));
            this.serviceReachability = Memoizer.memoize(new TaskFactory(this.coreSource, this.serviceHealthCheck));
            // Local alias for coreSource, used only by the next two lines.
            CoreProvider coreProvider = this.coreSource;
            this.clientFactory = new ClientFactory(coreProvider, this.serviceReachability);
            this.issueSourceFactory = new app.issuelist.IssueSourceFactory(coreProvider, this.socialAuth, this.clientFactory);
            this.configProvider = new ConfigProvider(logger);
            NetworkProvider networkProvider = new NetworkProvider(logger);
            ExportFlowFactory exportFlowFactory = new ExportFlowFactory(settings, networkProvider);
            // issueRoster, catalogSource, purchaseSource and libraryService must all exist before
            // catalogRepository below, which takes all four.
            this.issueRoster = Memoizer.memoize(new IssueViewRoster(settings, this.prefsSource, this.configProvider, exportFlowFactory));
            this.catalogSource = Memoizer.memoize(new CatalogSourceFactory(settings, this.coreSource, this.remoteConfigSource));
            this.purchaseSource = Memoizer.memoize(new PurchaseSourceFactory(settings, this.coreSource));
            this.libraryService = Memoizer.memoize(new LibraryServiceFactory(settings, this.coreSource, this.gson));
            // A single memoized repository is shared by the item provider, the library factories,
            // the hub, search and book-detail view models, so they all see the same catalog state.
            this.catalogRepository = Memoizer.memoize(new BooksRepositoryFactory(settings, this.issueSourceFactory, this.issueRoster, this.catalogSource, this.purchaseSource, this.libraryService));
            this.itemProvider = new ItemProvider(this.coreSource, this.catalogRepository);
            this.libraryItemsFactory = new app.library.LibraryItemsFactory(this.catalogRepository);
            this.libraryStateFactory = new app.library.LibraryStateFactory(this.catalogRepository);
            this.clockProvider = new ClockProvider(logger);
            this.libraryManager = Memoizer.memoize(new app.library.LibraryManagerFactory(this.catalogRepository, this.clockProvider));
            this.myLibraryViewModelFactory = new app.mylibrary.MyLibraryViewModelFactory(this.itemProvider, this.catalogRepository, this.libraryItemsFactory, this.libraryStateFactory, this.clockProvider, this.libraryManager);
            this.accountViewFactory = new app.fragments.IndexedFactory(this.subscriptionSource, this.accountProvider, 1);
            // The trailing 1 is a selector passed to AuthComponentFactory, as with the
            // IndexedFactory ids above.
            this.bookDetailsViewModelFactory = new AuthComponentFactory(this.catalogRepository, this.itemProvider, this.themeSource, this.accountViewFactory, 1);
            this.serviceStatusFactory = new AccountFactory(this.prefsSource);
            this.permissionProvider = new HttpProvider(logger);
            this.braze = Memoizer.memoize(new BrazeFactory(storage, this.componentProvider));
            this.brazeTracker = Memoizer.memoize(new app.catalog.load.BrazeTrackerFactory(this.braze));
            this.deepLinkHandlerFactory = new app.deeplinks.DeepLinkHandlerFactory(this.prefsSource, this.clockProvider, this.sessionSource, this.coreSource);
            this.accessPolicyFactory = new app.access.AccessPolicyFactory(this.configProvider, this.permissionProvider, this.prefsSource);
            this.httpClientFactory = new HttpClientFactory(networkConfig, this.componentProvider);
            this.flagsProvider = new FlagsProvider(logger);
            // The trailing 0 is a selector for DownloadManagerFactory.
            this.downloadManagerFactory = new app.downloadmanager.DownloadManagerFactory(this.httpClientFactory, this.flagsProvider, 0);
            this.hotspotConnector = Memoizer.memoize(new HotspotConnectorFactory(storage, this.accountProvider));
            this.onlineTokenStore = Memoizer.memoize(new OnlineTokenStoreFactory(storage, this.socialClient));
            // The raw Provider casts only retype the factory for the consumer's generic parameter.
            // Nothing is checked at runtime, so the factory's get() must really return the named
            // type.
            this.onlineAuthFactory = new app.onlineauth.OnlineAuthFactory(this.onlineTokenStore, (Provider<OnlineTokenProvider>) (Provider) this.clientFactory);
            this.onlineStateManager = Memoizer.memoize(new OnlineStateManagerFactory(storage, (Provider<app.onlineauth.OnlineAuth>) (Provider) this.onlineAuthFactory, this.prefsSource, this.accountProvider));
            this.socialToken = Memoizer.memoize(new app.social.SocialTokenFactory(analyticsConfig, this.socialClient));
            this.socialLoginFactory = new app.sociallogin.SocialLoginFactory(this.clientFactory, this.socialToken);
            this.dispatcherSource = new DispatcherProvider(logger);
            // id 1 takes FactoryProvider's default branch, which builds a SocialLoginClient from
            // the ServiceClient given by dispatcherSource.
            this.socialLoginClientFactory = new FactoryProvider(1, this.dispatcherSource);
            this.loginFlow = Memoizer.memoize(new app.loginflow.LoginFlowFactory(preferences, (Provider<app.sociallogin.SocialLogin>) (Provider) this.socialLoginFactory, this.coreSource, this.socialLoginClientFactory));
            this.crashProvider = new CrashProvider(logger);
            this.storageProvider = new AppComponentImpl.StorageProvider(logger);
            // Needs most earlier bindings, including onlineStateManager, loginFlow and
            // storageProvider, so it must stay below all of them.
            this.hubViewModelFactory = new ScreenFactory(this.prefsSource, this.catalogRepository, this.sessionSource, this.permissionProvider, this.brazeTracker, (Provider<com.evsanor.pressreader.android.deeplinking.DeepLinkHandler>) (Provider) this.deepLinkHandlerFactory,
                    (Provider<app.access.AccessPolicy>) (Provider) this.accessPolicyFactory, this.downloadManagerFactory, this.hotspotConnector, this.accountViewFactory, this.configProvider, this.onlineStateManager, this.loginFlow, this.coreSource, this.serviceReachability, this.accountProvider, this.themeSource, this.crashProvider, this.storageProvider);
            this.catalogLoaderFactory = new CatalogLoaderFactory(appConfig);
            // catalogLoaderFactory has to exist first because the coordinator takes it as its
            // loader provider.
            this.catalogLoadCoordinatorFactory = new CatalogLoadCoordinatorFactory(appConfig, (Provider<app.catalog.load.CatalogLoader>) (Provider) this.catalogLoaderFactory, this.onlineStateManager);
            this.searchViewModelFactory = new SyncFactory((Provider<app.catalog.load.CatalogLoadCoordinator>) (Provider) this.catalogLoadCoordinatorFactory, this.catalogRepository, this.prefsSource, this.sessionSource);
            this.publicationsSearchFactory = new PublicationsSearchFactory(appConfig, this.onlineStateManager);
            this.searchResultsViewModelFactory = new app.search.SearchResultsViewModelFactory((Provider<PublicationsSearchViewModel>) (Provider) this.publicationsSearchFactory, this.prefsSource);
            this.publicationSearchViewModelFactory = new ProfileFactory(this.sessionSource, (Provider<PublicationsSearchViewModel>) (Provider) this.publicationsSearchFactory);
            this.lifecycleProvider = new LifecycleProvider(logger);
            this.publicationHubViewModelFactory = new app.publications.hub.PublicationHubViewModelFactory(this.lifecycleProvider, this.sessionSource, this.prefsSource, (Provider<app.access.AccessPolicy>) (Provider) this.accessPolicyFactory, this.coreSource);
            this.publicationsHubViewModelFactory = new ShelfFactory(this.catalogRepository, this.sessionSource, this.accountViewFactory, (Provider<PublicationsSearchViewModel>) (Provider) this.publicationsSearchFactory, this.onlineStateManager, this.prefsSource);
            this.pairingClient = Memoizer.memoize(new app.pairingapi.PairingClientFactory(this.dispatcherSource));
            // Stateless singleton factories are wrapped too, so each get() returns one cached
            // value for this component.
            this.pairingCodes = Memoizer.memoize(app.pairingcodes.PairingCodesFactory.InstanceHolder.INSTANCE);
            this.pairingState = Memoizer.memoize(app.pairingstate.PairingStateFactory.InstanceHolder.INSTANCE);
            this.pairingManager = Memoizer.memoize(new app.pairing.PairingManagerFactory(this.pairingClient, this.pairingCodes, this.flagsProvider, this.pairingState, this.prefsSource));
            this.monitorProvider = new MonitorProvider(logger);
            this.issueViewModelFactory = new IssueComponent(this.serviceReachability, this.coreSource, this.pairingManager, (Provider<app.network.HttpClientSource>) (Provider) this.httpClientFactory, this.monitorProvider, this.crashProvider, this.accountProvider, this.themeSource, this.prefsSource, this.configProvider, this.accountViewFactory);
            this.pairViewModelFactory = new app.pair.PairViewModelFactory(this.loginFlow, this.sessionSource);
            // view model class -> factory map
            MapFactory.Builder builder = new MapFactory.Builder<>(19);
            builder.put(com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel.class, this.deviceManagerFactory);
            builder.put(com.evsanor.pressreader.android.fragment.PublicationsViewModel.class, this.publicationsViewModelFactory);
            builder.put(app.services.DeliverySubscriptionViewModel.class, this.deliveryFactory);
            builder.put(app.callbacks.CallbackViewModel.class, app.callbacks.CallbackViewModelFactory.InstanceHolder.INSTANCE);
            builder.put(com.evsanor.pressreader.android.ui.about.AboutViewModel.class, this.aboutViewModelFactory);
            builder.put(app.purchase.CalriLorModel.class, app.purchase.CalriLorModelFactory.InstanceHolder.INSTANCE);
            builder.put(app.actions.ActionMenu.class, this.actionMenuFactory);
            builder.put(com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeViewModel.class, this.hotzoneViewModelFactory);
            builder.put(app.mylibrary.ui.MyLibraryViewModel.class, this.myLibraryViewModelFactory);
            builder.put(app.bookdetails.BookDetailsViewModel.class, this.bookDetailsViewModelFactory);
            builder.put(ServiceStatusViewModel.class, this.serviceStatusFactory);
            builder.put(app.publications.hub.HubViewModel.class, this.hubViewModelFactory);
            builder.put(SearchViewModel.class, this.searchViewModelFactory);
            builder.put(com.evsanor.pressreader.android.publications.ui.search.SearchResultsViewModel.class, this.searchResultsViewModelFactory);
            builder.put(PublicationSearchViewModel.class, this.publicationSearchViewModelFactory);
            builder.put(app.publications.hub.PublicationHubViewModel.class, this.publicationHubViewModelFactory);
            builder.put(PublicationsHubViewModel.class, this.publicationsHubViewModelFactory);
            builder.put(com.evsanor.pressreader.android.ui.IssueViewModel.class, this.issueViewModelFactory);
            builder.put(app.pair.PairViewModel.class, this.pairViewModelFactory);
            // Keys are view model classes. Each class appears once and maps to the factory that
            // builds it.
            this.viewModelMap = builder.build();
            // The shared ViewModel factory is memoized over the finished map, so the map must be
            // complete before this line.
            this.viewModelFactory = Memoizer.memoize(new app.viewmodels.ViewModelFactoryProvider(this.viewModelMap, 1));
            this.userNotification = Memoizer.memoize(DefaultInstanceProvider.InstanceHolder.INSTANCE);
        }

        /**
         * Builds a new helper on each call, reusing the memoized repository. It fails if the
         * parent component returns a null core app.
         */
        public final app.bookflow.OpenBookHelper createHomeEntry() {
            app.catalog4.CatalogRepository repository = catalogRepository.get();
            com.evsanor.pressreader.android.core.ServiceManager serviceManager = core.getCoreApp();
            // A null from the parent component is rejected here, so OpenBookHelper never receives
            // a null service manager.
            Preconditions.checkNotNullFromComponent(serviceManager);
            return new app.bookflow.OpenBookHelper(repository, serviceManager);
        }

        /**
         * The bridge providers below each read one object from the parent component on every
         * get(). Nothing is cached, and most of them reject a null result.
         */
        public static final class ComponentProvider implements Factory {
            public final AppComponent source;

            public ComponentProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                // Unlike most bridges, this one does not check for null, so a null context passes
                // through unchanged.
                return source.getContext();
            }
        }

        public static final class ApiClientProvider implements Factory {
            public final AppComponent source;

            public ApiClientProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                callback.ErrorCallback callback = source.getErrorCallback();
                Preconditions.checkNotNullFromComponent(callback);
                return callback;
            }
        }

        public static final class CoreProvider implements Factory {
            public final AppComponent source;

            public CoreProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                com.evsanor.pressreader.android.core.ServiceManager coreApp = source.getCoreApp();
                Preconditions.checkNotNullFromComponent(coreApp);
                return coreApp;
            }
        }

        public static final class SessionProvider implements Factory {
            public final AppComponent source;

            public SessionProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                StringResolver appSettings = source.getAppSettings();
                Preconditions.checkNotNullFromComponent(appSettings);
                return appSettings;
            }
        }

        public static final class RemoteConfigProvider implements Factory {
            public final AppComponent source;

            public RemoteConfigProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.config.DeviceIdentifier identifier = source.getDeviceIdentifier();
                Preconditions.checkNotNullFromComponent(identifier);
                return identifier;
            }
        }

        public static final class PrefsProvider implements Factory {
            public final AppComponent source;

            public PrefsProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.config.AppConfig appConfig = source.getAppConfig();
                Preconditions.checkNotNullFromComponent(appConfig);
                return appConfig;
            }
        }

        public static final class SubscriptionProvider implements Factory {
            public final AppComponent source;

            public SubscriptionProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.content.ContentSource preferences = source.getPreferences();
                Preconditions.checkNotNullFromComponent(preferences);
                return preferences;
            }
        }

        public static final class AccountProvider implements Factory {
            public final AppComponent source;

            public AccountProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.hotspot.HotspotManager hotspotManager = source.getHotspotManager();
                Preconditions.checkNotNullFromComponent(hotspotManager);
                return hotspotManager;
            }
        }

        public static final class LocaleProvider implements Factory {
            public final AppComponent source;

            public LocaleProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.account.AuthProvidersManager authProvidersManager = source.getAuthProvidersManager();
                Preconditions.checkNotNullFromComponent(authProvidersManager);
                return authProvidersManager;
            }
        }

        public static final class ThemeProvider implements Factory {
            public final AppComponent source;

            public ThemeProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.browse.CompositeAnalyticsTracker tracker = source.getAnalyticsTracker();
                Preconditions.checkNotNullFromComponent(tracker);
                return tracker;
            }
        }

        public static final class ConfigProvider implements Factory {
            public final AppComponent source;

            public ConfigProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.config.AppSettings settings = source.getSettings();
                Preconditions.checkNotNullFromComponent(settings);
                return settings;
            }
        }

        public static final class NetworkProvider implements Factory {
            public final AppComponent source;

            public NetworkProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.downloads.DatabaseHolder databaseHolder = source.getDatabaseHolder();
                Preconditions.checkNotNullFromComponent(databaseHolder);
                return databaseHolder;
            }
        }

        public static final class ClockProvider implements Factory {
            public final AppComponent source;

            public ClockProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.catalogdata.MyLibraryCatalog catalog = source.getMyLibraryCatalog();
                Preconditions.checkNotNullFromComponent(catalog);
                return catalog;
            }
        }

        public static final class HttpProvider implements Factory {
            public final AppComponent source;

            public HttpProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.permissions.PermissionHelperWrapper permissionHelper = source.getPermissionHelper();
                Preconditions.checkNotNullFromComponent(permissionHelper);
                return permissionHelper;
            }
        }

        public static final class FlagsProvider implements Factory {
            public final AppComponent source;

            public FlagsProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                // No null check, so a null flags object from the parent is passed through as is.
                return source.getFlags();
            }
        }

        public static final class DispatcherProvider implements Factory {
            public final AppComponent source;

            public DispatcherProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                network.service.ServiceClient client = source.getServiceClient();
                Preconditions.checkNotNullFromComponent(client);
                return client;
            }
        }

        public static final class CrashProvider implements Factory {
            public final AppComponent source;

            public CrashProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.db2.NewspaperProvider newspaperProvider = source.getNewspaperProvider();
                Preconditions.checkNotNullFromComponent(newspaperProvider);
                return newspaperProvider;
            }
        }

        public static final class StorageProvider implements Factory {
            public final AppComponent source;

            public StorageProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                banners.BannerRegistry bannerRegistry = source.getBannerRegistry();
                Preconditions.checkNotNullFromComponent(bannerRegistry);
                return bannerRegistry;
            }
        }

        public static final class LifecycleProvider implements Factory {
            public final AppComponent source;

            public LifecycleProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                app.bundles.BundleCatalogManager bundleCatalogManager = source.getBundleCatalogManager();
                Preconditions.checkNotNullFromComponent(bundleCatalogManager);
                return bundleCatalogManager;
            }
        }

        public static final class MonitorProvider implements Factory {
            public final AppComponent source;

            public MonitorProvider(AppComponent source) {
                this.source = source;
            }

            @Override
            public final Object get() {
                // No null check, so a null monitor is returned as is.
                return source.getConnectionMonitor();
            }
        }
    }
}
