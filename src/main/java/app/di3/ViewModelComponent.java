/*
 * Wires, by hand, the graph of Dagger providers behind the app's view-model factories. Builder
 * fills in missing modules, requires an AppComponent and builds ViewModelComponentImpl. That
 * constructor creates each provider after the ones it takes, and wraps many in DoubleCheck so each
 * of those yields one shared instance per component. Each nested provider reads one object from
 * the shared AppComponent when asked, and ten view-model factories end up in a map keyed by
 * view-model class. createSessionManager assembles a MyLibraryViewModel from the same component
 * and its memoized books repository.
 */
package app.di3;

import dagger.internal.MapProviderFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.access.AccessContext;
import app.access.AccessContextFactory;
import app.account.AuthProvidersManager;
import app.account.ContextServiceFactory;
import app.account.ServiceStatusTracker;
import app.appinfo.GeneralAppInfo;
import app.auth.ServiceRegistrar;
import app.billing.flow.BillingService;
import app.books.BooksRepository;
import app.bundles.BundleCatalogManager;
import app.bundles2.BundlesViewModel;
import app.bundles2.BundlesViewModelFactory;
import app.cache.ObjectFactory;
import app.cache.RequestCache;
import app.cache.SubscriptionCache;
import app.cache.ViewFactory;
import app.catalog.CatalogFactory;
import app.catalog.CatalogViewModel;
import app.catalog2.ClientFactory;
import app.catalog2.LazyProviderSupplier;
import app.catalog2.OnlineTokenProvider;
import app.catalog2.ServiceHealthCheck;
import app.collection.CollectionViewModel;
import app.collection.CollectionViewModelFactory;
import app.config.AppConfig;
import app.config.AppSettings;
import app.config.DeviceIdentifier;
import app.config3.ConfigViewModel;
import app.config3.ConfigViewModelFactory;
import app.db2.NewspaperProvider;
import app.di5.AppComponent;
import app.di5.ArticleViewComponent;
import app.di5.NetworkModule;
import app.di5.PurchaseClientFactory;
import app.di5.ViewModelFactoryHolder;
import app.downloads.ServiceReachability;
import app.downloads.StringResolver;
import app.downloads.TaskFactory;
import app.factories2.ProfileFieldParser;
import app.factories2.ProfileFieldParserFactory;
import app.factories2.ProfileListParser;
import app.factories2.ProfileListParserFactory;
import app.factories2.RegistrationConfigParser;
import app.factories2.RegistrationConfigParserFactory;
import app.factories2.UserProfileParser;
import app.factories2.UserProfileParserFactory;
import app.featured.FeaturedContentRepository;
import app.featured.api.FeaturedApi;
import app.featured.source.ProviderPair;
import app.handlers.MyLibraryViewModel;
import app.hotspot.HotspotManager;
import app.hubstate.HubViewModelFactory;
import app.hubstate.PublicationsHubViewModel;
import app.library.MyLibraryCatalog;
import app.main.OemComponentFactory;
import app.more.MoreViewModel;
import app.more.MoreViewModelFactory;
import app.network.NetworkClientFactory;
import app.notification.PushNotifications;
import app.profile.ProfileRepository;
import app.profile.ProfileRepositoryFactory;
import app.profile.SubscriptionsRepository;
import app.profile.SubscriptionsRepositoryFactory;
import app.provider.CombinedFactory;
import app.provider.EntryFactory;
import app.provider.PageViewFactory;
import app.provider.PurchaseRequestHolder;
import app.provider.PurchaseSender;
import app.provider.PurchaseSyncHelper;
import app.publications.PublicationsViewModel;
import app.publications.PublicationsViewModelFactory;
import app.purchase.PaymentViewModel;
import app.purchase.PurchaseContext;
import app.purchase.ViewModelFactory;
import app.purchase.ViewModelFactory2;
import app.viewmodel.ProviderMapFactory;

import app.factories.BookRepositoryHolder;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.oem.SplashViewModel;
import com.evsanor.pressreader.android.oem.fragment.webVideo.WebVideoViewModel;

import io.WebVideoViewModelFactory;

import modules.ConfigModule;

import network.service.ServiceClient;

import permissions.PermissionHelperWrapper;

import app.browse.CompositeAnalyticsTracker;

/**
 * Holds only static members; the object graph itself lives in ViewModelComponentImpl, which is
 * reached through newBuilder().
 */
public final class ViewModelComponent {

    /**
     * Returns a fresh Builder on each call, so builders share no state.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The fields are public and may be set directly; appComponent is the only one that also has a
     * setter, setAppModule.
     */
    public static final class Builder {
        /**
         * Passed only to PurchaseClientFactory.
         */
        public NetworkModule networkModule;
        /**
         * Passed only to StubBooksRepositoryProvider.
         */
        public ConfigModule configModule;
        /**
         * Feeds the Gson, featured API and featured content providers.
         */
        public PointerUtils dataModule;
        /**
         * Must be set before build; every AppComponent-backed provider in the graph reads from it.
         */
        public AppComponent appComponent;

        /**
         * networkModule, configModule and dataModule fall back to new instances, while
         * appComponent is passed through Preconditions.a before the component is constructed.
         */
        public final ViewModelComponentImpl build() {
            // Defaults are created only when a field is still null, and they are written back to
            // the builder, so a second build reuses the same module objects.
            if (this.networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (this.configModule == null) {
                this.configModule = new ConfigModule();
            }
            if (this.dataModule == null) {
                this.dataModule = new PointerUtils();
            }
            // Throws IllegalStateException when appComponent was never set, before any provider is
            // created.
            Preconditions.checkBuilderRequirement(this.appComponent, AppComponent.class);
            // Each build call yields a new ViewModelComponentImpl with its own memoized instances.
            return new ViewModelComponentImpl(this.networkModule, this.configModule, this.dataModule, this.appComponent);
        }

        /**
         * Accepts an ArticleViewComponent and stores it as the AppComponent. Passing null leaves
         * build to fail at the requirement check.
         */
        public final void setAppModule(ArticleViewComponent appModule) {
            this.appComponent = appModule;
        }
    }

    /**
     * Every field is final and assigned once in the constructor. The fields typed Factory<...>
     * hold what DoubleCheck.provider returned, so their get caches the first result. The other
     * fields are plain providers or factories whose get runs again on every call.
     */
    public static final class ViewModelComponentImpl {
        public final AppComponent appComponent;
        public final AccountProvider accountProvider;
        public final CatalogProvider catalogProvider;
        public final CoreServiceProvider coreServiceProvider;
        public final OemComponentFactory oemComponentFactory;
        public final ServiceLocatorProvider serviceLocatorProvider;
        public final SessionProvider sessionProvider;
        public final PurchaseClientFactory purchaseClientFactory;
        public final PushTokenProvider pushTokenProvider;
        public final Factory<PurchaseRequestHolder> purchaseRequestHolderProvider;
        public final LocaleProvider localeProvider;
        public final SettingsProvider settingsProvider;
        public final Factory<PurchaseSender> purchaseSenderProvider;
        public final Factory<SubscriptionCache> subscriptionCacheProvider;
        public final AuthProvider authProvider;
        public final Factory<RegistrationConfigParser> registrationConfigParserProvider;
        public final Factory<SubscriptionsRepository> subscriptionsRepositoryProvider;
        public final Factory<PurchaseSyncHelper> purchaseSyncHelperProvider;
        public final Factory<RequestCache> requestCacheProvider;
        public final Factory<UserProfileParser> userProfileParserProvider;
        public final Factory<ProfileFieldParser> profileFieldParserProvider;
        public final Factory<ProfileListParser> profileListParserProvider;
        public final Factory<ProfileRepository> profileRepositoryProvider;
        public final ViewModelFactory2 viewModelFactory2;
        public final UiProvider uiProvider;
        public final ViewModelFactory viewModelFactory;
        public final UserProvider userProvider;
        public final Factory<Gson> gsonProvider;
        public final Factory<FeaturedApi> featuredApiProvider;
        public final Factory<ServiceHealthCheck> serviceHealthCheckProvider;
        public final Factory<ServiceReachability> serviceReachabilityProvider;
        public final Factory<FeaturedContentRepository> featuredContentRepositoryProvider;
        public final PublicationsViewModelFactory publicationsViewModelFactory;
        public final HubViewModelFactory hubViewModelFactory;
        public final CollectionViewModelFactory collectionViewModelFactory;
        public final CatalogFactory catalogFactory;
        public final BundlesViewModelFactory bundlesViewModelFactory;
        public final ConfigViewModelFactory configViewModelFactory;
        public final MoreViewModelFactory moreViewModelFactory;
        public final Factory<AccessContext> accessContextProvider;
        public final WebVideoViewModelFactory webVideoViewModelFactory;
        public final Factory<ViewModelFactoryHolder> viewModelFactoryHolderProvider;
        public final Factory<BooksRepository> booksRepositoryProvider;

        /**
         * Creation order follows the dependency graph: each provider is built after every provider
         * it takes. Locals such as configProvider, networkProvider and permissionProvider are
         * passed on once and not kept. This constructor itself calls no AppComponent getter; the
         * nested providers call theirs inside get.
         */
        public ViewModelComponentImpl(final NetworkModule networkModule, final ConfigModule configModule, final PointerUtils dataModule, final AppComponent appComponent) {
            this.appComponent = appComponent;
            this.accountProvider = new AccountProvider(appComponent);
            this.catalogProvider = new CatalogProvider(appComponent);
            this.coreServiceProvider = new CoreServiceProvider(appComponent);
            // Kept as a local because OemComponentFactory is its only consumer.
            ConfigProvider configProvider = new ConfigProvider(appComponent);
            // Registered below as the factory for SplashViewModel.
            this.oemComponentFactory = new OemComponentFactory(this.accountProvider, this.catalogProvider, this.coreServiceProvider, configProvider);
            this.serviceLocatorProvider = new ServiceLocatorProvider(appComponent);
            this.sessionProvider = new SessionProvider(appComponent);
            // Also handed to BundlesViewModelFactory, retyped as a Provider of BillingService.
            this.purchaseClientFactory = new PurchaseClientFactory(networkModule, this.sessionProvider);
            this.pushTokenProvider = new PushTokenProvider(appComponent);
            // This and the other DoubleCheck.b calls wrap a factory. The wrapped result, not the raw
            // factory, is what later factories receive.
            this.purchaseRequestHolderProvider = DoubleCheck.provider(new EntryFactory(this.pushTokenProvider));
            this.localeProvider = new LocaleProvider(appComponent);
            this.settingsProvider = new SettingsProvider(appComponent);
            // Shares the unwrapped pushTokenProvider with EntryFactory above, but the
            // PurchaseSender is cached separately from the PurchaseRequestHolder.
            this.purchaseSenderProvider = DoubleCheck.provider(new PageViewFactory(this.pushTokenProvider));
            // Wrapping the shared INSTANCE factory caches the first SubscriptionCache it returns
            // for this component.
            this.subscriptionCacheProvider = DoubleCheck.provider(ViewFactory.InstanceHolder.INSTANCE);
            this.authProvider = new AuthProvider(appComponent);
            this.registrationConfigParserProvider = DoubleCheck.provider(RegistrationConfigParserFactory.InstanceHolder.INSTANCE);
            // Mixes memoized inputs with authProvider and accountProvider, which read the app
            // component again on every get.
            this.subscriptionsRepositoryProvider =
                    DoubleCheck.provider(new SubscriptionsRepositoryFactory(this.purchaseSenderProvider, this.subscriptionCacheProvider, this.authProvider, this.registrationConfigParserProvider, this.accountProvider));
            // Used only by CombinedFactory on the next line.
            NetworkProvider networkProvider = new NetworkProvider(appComponent);
            this.purchaseSyncHelperProvider = DoubleCheck.provider(new CombinedFactory(this.pushTokenProvider, networkProvider));
            this.requestCacheProvider = DoubleCheck.provider(ObjectFactory.InstanceHolder.INSTANCE);
            this.userProfileParserProvider = DoubleCheck.provider(UserProfileParserFactory.InstanceHolder.INSTANCE);
            this.profileFieldParserProvider = DoubleCheck.provider(ProfileFieldParserFactory.InstanceHolder.INSTANCE);
            this.profileListParserProvider = DoubleCheck.provider(ProfileListParserFactory.InstanceHolder.INSTANCE);
            // All five inputs are DoubleCheck wrappers built just above, so the repository sees
            // one set of parsers and caches per component.
            this.profileRepositoryProvider =
                    DoubleCheck.provider(new ProfileRepositoryFactory(this.purchaseSyncHelperProvider, this.requestCacheProvider, this.userProfileParserProvider, this.profileFieldParserProvider, this.profileListParserProvider));
            // Left unwrapped and kept as a field because it is passed both to ViewModelFactory
            // and, retyped as a Provider of PurchaseContext, to BundlesViewModelFactory.
            this.viewModelFactory2 =
                    new ViewModelFactory2(this.settingsProvider, this.subscriptionsRepositoryProvider, this.authProvider, this.purchaseClientFactory, this.accountProvider, this.profileRepositoryProvider, this.catalogProvider);
            this.uiProvider = new UiProvider(appComponent);
            // Registered below under PaymentViewModel.
            this.viewModelFactory = new ViewModelFactory(this.serviceLocatorProvider, this.purchaseClientFactory, this.accountProvider, this.purchaseRequestHolderProvider, this.localeProvider, this.catalogProvider, this.viewModelFactory2, this.uiProvider);
            this.userProvider = new UserProvider(appComponent);
            // Cached, so every consumer in this component shares one Gson.
            this.gsonProvider = DoubleCheck.provider(new GsonProvider(dataModule));
            // Combines the device identifier, the session and the cached Gson; only the featured
            // API provider uses it.
            NetworkClientFactory networkClientFactory = new NetworkClientFactory(this.userProvider, this.sessionProvider, this.gsonProvider);
            this.featuredApiProvider = DoubleCheck.provider(new ProviderBackedFactory(dataModule, networkClientFactory));
            // serviceReachabilityProvider on the next line takes this cached health check, so it
            // must be created first.
            this.serviceHealthCheckProvider = DoubleCheck.provider(new ClientFactory(this.accountProvider));
            this.serviceReachabilityProvider = DoubleCheck.provider(new TaskFactory(this.coreServiceProvider, this.serviceHealthCheckProvider));
            // Takes the core service and reachability providers, and reaches the featured content
            // repository only through ProviderPair.
            LazyProviderSupplier tokenSupplier = new LazyProviderSupplier(this.coreServiceProvider, this.serviceReachabilityProvider);
            // The cast through raw Provider is unchecked: the compiler accepts it, and no type
            // test happens at this point.
            ProviderPair providerPair = new ProviderPair(this.featuredApiProvider, (javax.inject.Provider<OnlineTokenProvider>) (javax.inject.Provider) tokenSupplier);
            DownloadProvider downloadProvider = new DownloadProvider(appComponent);
            // Gathers the data module, the featured API and token pair, AppConfig and the hotspot
            // manager into one cached FeaturedContentRepository.
            this.featuredContentRepositoryProvider = DoubleCheck.provider(new FeaturedContentProvider(dataModule, providerPair, this.accountProvider, downloadProvider));
            // Registered below under PublicationsViewModel; it gets the repository through its
            // cached provider.
            this.publicationsViewModelFactory = new PublicationsViewModelFactory(this.localeProvider, this.featuredContentRepositoryProvider);
            PermissionProvider permissionProvider = new PermissionProvider(appComponent);
            // Built directly rather than through a provider, so HubViewModelFactory receives this
            // single PushNotifications instance.
            PushNotifications pushNotifications = new PushNotifications(this.catalogProvider, permissionProvider, this.accountProvider);
            ServiceRegistryProvider serviceRegistryProvider = new ServiceRegistryProvider(appComponent);
            // Registered below under PublicationsHubViewModel.
            this.hubViewModelFactory =
                    new HubViewModelFactory(this.localeProvider, pushNotifications, this.catalogProvider, this.accountProvider, serviceRegistryProvider, this.coreServiceProvider);
            this.collectionViewModelFactory = new CollectionViewModelFactory(this.localeProvider);
            this.catalogFactory = new CatalogFactory(this.localeProvider, this.accountProvider);
            // The two raw Provider casts retype purchaseClientFactory and viewModelFactory2 to the
            // parameter types this factory expects.
            this.bundlesViewModelFactory = new BundlesViewModelFactory(this.settingsProvider, this.localeProvider, this.serviceLocatorProvider,
                    (javax.inject.Provider<BillingService>) (javax.inject.Provider) this.purchaseClientFactory, this.accountProvider, this.purchaseRequestHolderProvider, this.catalogProvider,
                    (javax.inject.Provider<PurchaseContext>) (javax.inject.Provider) this.viewModelFactory2, this.uiProvider);
            BookmarkProvider bookmarkProvider = new BookmarkProvider(appComponent);
            // bookmarkProvider supplies the AuthProvidersManager, as its get below shows.
            this.configViewModelFactory = new ConfigViewModelFactory(bookmarkProvider, this.coreServiceProvider, this.userProvider, this.uiProvider);
            this.moreViewModelFactory = new MoreViewModelFactory(this.coreServiceProvider, this.accountProvider);
            // Used only inside the AccessContext factory below.
            ContextServiceFactory contextServiceFactory = new ContextServiceFactory(this.sessionProvider);
            ReaderProvider readerProvider = new ReaderProvider(appComponent);
            // Cached; WebVideoViewModelFactory receives this wrapper, so every AccessContext it
            // obtains through it is the same object.
            this.accessContextProvider =
                    DoubleCheck.provider(new AccessContextFactory(contextServiceFactory, this.settingsProvider, readerProvider, this.accountProvider, this.coreServiceProvider));
            this.webVideoViewModelFactory = new WebVideoViewModelFactory(this.uiProvider, this.accessContextProvider);

            // Maps each view-model class to the factory that builds it. Ten entries follow,
            // matching the size given here.
            MapProviderFactory.Builder factoryMapBuilder = MapProviderFactory.builder(10);
            // The values are the view-model factories themselves, none wrapped in DoubleCheck, so
            // nothing at this level caches the view models they produce.
            factoryMapBuilder.put(SplashViewModel.class, this.oemComponentFactory);
            factoryMapBuilder.put(PaymentViewModel.class, this.viewModelFactory);
            factoryMapBuilder.put(PublicationsViewModel.class, this.publicationsViewModelFactory);
            factoryMapBuilder.put(PublicationsHubViewModel.class, this.hubViewModelFactory);
            factoryMapBuilder.put(CollectionViewModel.class, this.collectionViewModelFactory);
            factoryMapBuilder.put(CatalogViewModel.class, this.catalogFactory);
            factoryMapBuilder.put(BundlesViewModel.class, this.bundlesViewModelFactory);
            factoryMapBuilder.put(ConfigViewModel.class, this.configViewModelFactory);
            factoryMapBuilder.put(MoreViewModel.class, this.moreViewModelFactory);
            factoryMapBuilder.put(WebVideoViewModel.class, this.webVideoViewModelFactory);
            // Used only by ProviderMapFactory in the next statement.
            MapProviderFactory factoryMap = factoryMapBuilder.build();

            // Cached, so the ViewModelFactoryHolder built over the map is created once per
            // component.
            this.viewModelFactoryHolderProvider = DoubleCheck.provider(new ProviderMapFactory(factoryMap, 1));
            // Cached, so every createSessionManager call on this component gets the same
            // StubBooksRepository.
            this.booksRepositoryProvider = DoubleCheck.provider(new StubBooksRepositoryProvider(configModule));
        }

        /**
         * Builds a MyLibraryViewModel. It fetches the catalog and service manager from the app
         * component and passes each to Preconditions.c before use.
         */
        public final MyLibraryViewModel createSessionManager() {
            // Each call builds a new MyLibraryViewModel and a new BookRepositoryHolder, while the
            // books repository inside them is shared.
            AppComponent component = this.appComponent;
            MyLibraryCatalog catalog = component.getMyLibraryCatalog();
            // Throws NullPointerException if the component has no catalog, before the service
            // manager is read.
            Preconditions.checkNotNull(catalog);
            ServiceManager serviceManager = component.getServiceManager();
            Preconditions.checkNotNull(serviceManager);
            // The first call creates the StubBooksRepository through the cached provider; later
            // calls return that same object.
            BooksRepository booksRepository = this.booksRepositoryProvider.get();
            BookRepositoryHolder repositoryHolder = new BookRepositoryHolder(booksRepository);
            return new MyLibraryViewModel(catalog, serviceManager, repositoryHolder);
        }

        /**
         * Supplies the app component's AppConfig, read anew on each get with no caching here; a
         * null result throws NullPointerException.
         */
        public static final class AccountProvider implements Factory {
            public final AppComponent appComponent;

            public AccountProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                AppConfig c = appComponent.getAppConfig();
                Preconditions.checkNotNull(c);
                return c;
            }
        }

        /**
         * Supplies AppSettings from the app component and rejects null with NullPointerException.
         * OemComponentFactory, ViewModelFactory and several view-model factories take it.
         */
        public static final class CatalogProvider implements Factory {
            public final AppComponent appComponent;

            public CatalogProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                AppSettings c = appComponent.getAppSettings();
                Preconditions.checkNotNull(c);
                return c;
            }
        }

        /**
         * Supplies the ServiceManager through the same getter that createSessionManager calls
         * directly; null throws NullPointerException.
         */
        public static final class CoreServiceProvider implements Factory {
            public final AppComponent appComponent;

            public CoreServiceProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                ServiceManager s = appComponent.getServiceManager();
                Preconditions.checkNotNull(s);
                return s;
            }
        }

        /**
         * Supplies the ServiceRegistrar; OemComponentFactory is its only consumer in this graph.
         */
        public static final class ConfigProvider implements Factory {
            public final AppComponent appComponent;

            public ConfigProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                ServiceRegistrar r = appComponent.getServiceRegistrar();
                Preconditions.checkNotNull(r);
                return r;
            }
        }

        /**
         * Supplies the service locator handler, which is wired into ViewModelFactory and
         * BundlesViewModelFactory.
         */
        public static final class ServiceLocatorProvider implements Factory {
            public final AppComponent appComponent;

            public ServiceLocatorProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            /**
             * Unlike most providers here, the result is not passed to Preconditions.c.
             */
            @Override
            public final Object get() {
                return appComponent.getServiceLocatorHandler();
            }
        }

        /**
         * Supplies the session; PurchaseClientFactory, NetworkClientFactory and
         * ContextServiceFactory take it.
         */
        public static final class SessionProvider implements Factory {
            public final AppComponent appComponent;

            public SessionProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                // Not passed to Preconditions.c before being returned.
                return appComponent.getSession();
            }
        }

        /**
         * Supplies the ServiceClient, checked for null; it feeds EntryFactory, PageViewFactory and
         * CombinedFactory.
         */
        public static final class PushTokenProvider implements Factory {
            public final AppComponent appComponent;

            public PushTokenProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                ServiceClient c = this.appComponent.getServiceClient();
                Preconditions.checkNotNull(c);
                return c;
            }
        }

        /**
         * Supplies the StringResolver, checked for null; six view-model factories take it, and
         * CollectionViewModelFactory takes nothing else.
         */
        public static final class LocaleProvider implements Factory {
            public final AppComponent appComponent;

            public LocaleProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                StringResolver r = appComponent.getStringResolver();
                Preconditions.checkNotNull(r);
                return r;
            }
        }

        /**
         * Supplies the BundleCatalogManager, checked for null and read again on each get.
         */
        public static final class SettingsProvider implements Factory {
            public final AppComponent appComponent;

            public SettingsProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                BundleCatalogManager m = this.appComponent.getBundleCatalogManager();
                Preconditions.checkNotNull(m);
                return m;
            }
        }

        /**
         * Supplies the auth manager; SubscriptionsRepositoryFactory and ViewModelFactory2 take it.
         */
        public static final class AuthProvider implements Factory {
            public final AppComponent appComponent;

            public AuthProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                // Not passed to Preconditions.c before being returned.
                return appComponent.getAuthManager();
            }
        }

        /**
         * Supplies GeneralAppInfo, checked for null; only CombinedFactory uses it, through the
         * networkProvider local.
         */
        public static final class NetworkProvider implements Factory {
            public final AppComponent appComponent;

            public NetworkProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                GeneralAppInfo i = appComponent.getGeneralAppInfo();
                Preconditions.checkNotNull(i);
                return i;
            }
        }

        /**
         * Supplies the CompositeAnalyticsTracker, checked for null; it is passed to
         * ViewModelFactory and to the bundles, config and web video view-model factories.
         */
        public static final class UiProvider implements Factory {
            public final AppComponent appComponent;

            public UiProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                CompositeAnalyticsTracker c = this.appComponent.getAnalyticsTracker();
                Preconditions.checkNotNull(c);
                return c;
            }
        }

        /**
         * Supplies the DeviceIdentifier, checked for null; NetworkClientFactory and
         * ConfigViewModelFactory use it.
         */
        public static final class UserProvider implements Factory {
            public final AppComponent appComponent;

            public UserProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                DeviceIdentifier d = this.appComponent.getDeviceIdentifier();
                Preconditions.checkNotNull(d);
                return d;
            }
        }

        /**
         * Supplies the HotspotManager, checked for null; only the featured content provider takes
         * it.
         */
        public static final class DownloadProvider implements Factory {
            public final AppComponent appComponent;

            public DownloadProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                HotspotManager h = appComponent.getHotspotManager();
                Preconditions.checkNotNull(h);
                return h;
            }
        }

        /**
         * Supplies the PermissionHelperWrapper for PushNotifications, throwing
         * NullPointerException when it is absent.
         */
        public static final class PermissionProvider implements Factory {
            public final AppComponent appComponent;

            public PermissionProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                PermissionHelperWrapper p = this.appComponent.getPermissionHelper();
                Preconditions.checkNotNull(p);
                return p;
            }
        }

        /**
         * Supplies the NewspaperProvider, checked for null, to HubViewModelFactory only.
         */
        public static final class ServiceRegistryProvider implements Factory {
            public final AppComponent appComponent;

            public ServiceRegistryProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                NewspaperProvider p = this.appComponent.getNewspaperProvider();
                Preconditions.checkNotNull(p);
                return p;
            }
        }

        /**
         * Supplies the AuthProvidersManager, checked for null, to ConfigViewModelFactory only.
         */
        public static final class BookmarkProvider implements Factory {
            public final AppComponent appComponent;

            public BookmarkProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                AuthProvidersManager p = appComponent.getAuthProvidersManager();
                Preconditions.checkNotNull(p);
                return p;
            }
        }

        /**
         * Supplies the ServiceStatusTracker, checked for null; AccessContextFactory is its only
         * consumer.
         */
        public static final class ReaderProvider implements Factory {
            public final AppComponent appComponent;

            public ReaderProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                ServiceStatusTracker s = this.appComponent.getServiceStatusTracker();
                Preconditions.checkNotNull(s);
                return s;
            }
        }
    }
}
