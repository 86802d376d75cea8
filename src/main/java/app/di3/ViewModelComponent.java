package app.di3;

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

public final class ViewModelComponent {

    /**
     * Modules left unset on the builder are created with their defaults in build().
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public NetworkModule networkModule;
        public ConfigModule configModule;
        public PointerUtils dataModule;
        public AppComponent appComponent;

        /**
         * networkModule, configModule and dataModule fall back to new instances, while
         * appComponent is passed through lw.e_2.a before the component is constructed.
         */
        public final ViewModelComponentImpl build() {
            if (this.networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (this.configModule == null) {
                this.configModule = new ConfigModule();
            }
            if (this.dataModule == null) {
                this.dataModule = new PointerUtils();
            }
            lw.e_2.a(AppComponent.class, this.appComponent);
            return new ViewModelComponentImpl(this.networkModule, this.configModule, this.dataModule, this.appComponent);
        }

        /**
         * Any ArticleViewComponent is accepted as the app component.
         */
        public final void setAppModule(ArticleViewComponent appModule) {
            this.appComponent = appModule;
        }
    }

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
        public final lw.f_2<PurchaseRequestHolder> purchaseRequestHolderProvider;
        public final LocaleProvider localeProvider;
        public final SettingsProvider settingsProvider;
        public final lw.f_2<PurchaseSender> purchaseSenderProvider;
        public final lw.f_2<SubscriptionCache> subscriptionCacheProvider;
        public final AuthProvider authProvider;
        public final lw.f_2<RegistrationConfigParser> registrationConfigParserProvider;
        public final lw.f_2<SubscriptionsRepository> subscriptionsRepositoryProvider;
        public final lw.f_2<PurchaseSyncHelper> purchaseSyncHelperProvider;
        public final lw.f_2<RequestCache> requestCacheProvider;
        public final lw.f_2<UserProfileParser> userProfileParserProvider;
        public final lw.f_2<ProfileFieldParser> profileFieldParserProvider;
        public final lw.f_2<ProfileListParser> profileListParserProvider;
        public final lw.f_2<ProfileRepository> profileRepositoryProvider;
        public final ViewModelFactory2 viewModelFactory2;
        public final UiProvider uiProvider;
        public final ViewModelFactory viewModelFactory;
        public final UserProvider userProvider;
        public final lw.f_2<Gson> gsonProvider;
        public final lw.f_2<FeaturedApi> featuredApiProvider;
        public final lw.f_2<ServiceHealthCheck> serviceHealthCheckProvider;
        public final lw.f_2<ServiceReachability> serviceReachabilityProvider;
        public final lw.f_2<FeaturedContentRepository> featuredContentRepositoryProvider;
        public final PublicationsViewModelFactory publicationsViewModelFactory;
        public final HubViewModelFactory hubViewModelFactory;
        public final CollectionViewModelFactory collectionViewModelFactory;
        public final CatalogFactory catalogFactory;
        public final BundlesViewModelFactory bundlesViewModelFactory;
        public final ConfigViewModelFactory configViewModelFactory;
        public final MoreViewModelFactory moreViewModelFactory;
        public final lw.f_2<AccessContext> accessContextProvider;
        public final WebVideoViewModelFactory webVideoViewModelFactory;
        public final lw.f_2<ViewModelFactoryHolder> viewModelFactoryHolderProvider;
        public final lw.f_2<BooksRepository> booksRepositoryProvider;

        /**
         * The construction order matters. Each provider is created before the factories that take
         * it as an argument. For example, purchaseSenderProvider and subscriptionCacheProvider
         * must exist before SubscriptionsRepositoryFactory.
         */
        public ViewModelComponentImpl(final NetworkModule networkModule, final ConfigModule configModule, final PointerUtils dataModule, final AppComponent appComponent) {
            this.appComponent = appComponent;
            this.accountProvider = new AccountProvider(appComponent);
            this.catalogProvider = new CatalogProvider(appComponent);
            this.coreServiceProvider = new CoreServiceProvider(appComponent);
            // Used only to build OemComponentFactory, so it is not kept as a field.
            ConfigProvider configProvider = new ConfigProvider(appComponent);
            this.oemComponentFactory = new OemComponentFactory(this.accountProvider, this.catalogProvider, this.coreServiceProvider, configProvider);
            this.serviceLocatorProvider = new ServiceLocatorProvider(appComponent);
            this.sessionProvider = new SessionProvider(appComponent);
            this.purchaseClientFactory = new PurchaseClientFactory(networkModule, this.sessionProvider);
            this.pushTokenProvider = new PushTokenProvider(appComponent);
            // This and the other lw.c_2.b calls wrap a factory. The wrapped result, not the raw
            // factory, is what later factories receive.
            this.purchaseRequestHolderProvider = lw.c_2.b(new EntryFactory(this.pushTokenProvider));
            this.localeProvider = new LocaleProvider(appComponent);
            this.settingsProvider = new SettingsProvider(appComponent);
            this.purchaseSenderProvider = lw.c_2.b(new PageViewFactory(this.pushTokenProvider));
            this.subscriptionCacheProvider = lw.c_2.b(ViewFactory.InstanceHolder.INSTANCE);
            this.authProvider = new AuthProvider(appComponent);
            this.registrationConfigParserProvider = lw.c_2.b(RegistrationConfigParserFactory.InstanceHolder.INSTANCE);
            this.subscriptionsRepositoryProvider =
                    lw.c_2.b(new SubscriptionsRepositoryFactory(this.purchaseSenderProvider, this.subscriptionCacheProvider, this.authProvider, this.registrationConfigParserProvider, this.accountProvider));
            // Only PurchaseSyncHelper needs this provider, so it stays local.
            NetworkProvider networkProvider = new NetworkProvider(appComponent);
            this.purchaseSyncHelperProvider = lw.c_2.b(new CombinedFactory(this.pushTokenProvider, networkProvider));
            this.requestCacheProvider = lw.c_2.b(ObjectFactory.InstanceHolder.INSTANCE);
            this.userProfileParserProvider = lw.c_2.b(UserProfileParserFactory.InstanceHolder.INSTANCE);
            this.profileFieldParserProvider = lw.c_2.b(ProfileFieldParserFactory.InstanceHolder.INSTANCE);
            this.profileListParserProvider = lw.c_2.b(ProfileListParserFactory.InstanceHolder.INSTANCE);
            this.profileRepositoryProvider =
                    lw.c_2.b(new ProfileRepositoryFactory(this.purchaseSyncHelperProvider, this.requestCacheProvider, this.userProfileParserProvider, this.profileFieldParserProvider, this.profileListParserProvider));
            this.viewModelFactory2 =
                    new ViewModelFactory2(this.settingsProvider, this.subscriptionsRepositoryProvider, this.authProvider, this.purchaseClientFactory, this.accountProvider, this.profileRepositoryProvider, this.catalogProvider);
            this.uiProvider = new UiProvider(appComponent);
            this.viewModelFactory = new ViewModelFactory(this.serviceLocatorProvider, this.purchaseClientFactory, this.accountProvider, this.purchaseRequestHolderProvider, this.localeProvider, this.catalogProvider, this.viewModelFactory2, this.uiProvider);
            this.userProvider = new UserProvider(appComponent);
            this.gsonProvider = lw.c_2.b(new GsonProvider(dataModule));
            NetworkClientFactory networkClientFactory = new NetworkClientFactory(this.userProvider, this.sessionProvider, this.gsonProvider);
            this.featuredApiProvider = lw.c_2.b(new ProviderBackedFactory(dataModule, networkClientFactory));
            this.serviceHealthCheckProvider = lw.c_2.b(new ClientFactory(this.accountProvider));
            this.serviceReachabilityProvider = lw.c_2.b(new TaskFactory(this.coreServiceProvider, this.serviceHealthCheckProvider));
            // Token supplier for the featured content source, built from the service manager and
            // reachability providers.
            LazyProviderSupplier tokenSupplier = new LazyProviderSupplier(this.coreServiceProvider, this.serviceReachabilityProvider);
            // The raw cast exists only to satisfy the generic type expected by ProviderPair. The
            // object stays a LazyProviderSupplier.
            ProviderPair providerPair = new ProviderPair(this.featuredApiProvider, (cy.a_2<OnlineTokenProvider>) (cy.a_2) tokenSupplier);
            DownloadProvider downloadProvider = new DownloadProvider(appComponent);
            this.featuredContentRepositoryProvider = lw.c_2.b(new FeaturedContentProvider(dataModule, providerPair, this.accountProvider, downloadProvider));
            this.publicationsViewModelFactory = new PublicationsViewModelFactory(this.localeProvider, this.featuredContentRepositoryProvider);
            PermissionProvider permissionProvider = new PermissionProvider(appComponent);
            PushNotifications pushNotifications = new PushNotifications(this.catalogProvider, permissionProvider, this.accountProvider);
            ServiceRegistryProvider serviceRegistryProvider = new ServiceRegistryProvider(appComponent);
            this.hubViewModelFactory =
                    new HubViewModelFactory(this.localeProvider, pushNotifications, this.catalogProvider, this.accountProvider, serviceRegistryProvider, this.coreServiceProvider);
            this.collectionViewModelFactory = new CollectionViewModelFactory(this.localeProvider);
            this.catalogFactory = new CatalogFactory(this.localeProvider, this.accountProvider);
            // purchaseClientFactory and viewModelFactory2 are passed through raw casts to match
            // the parameter types BundlesViewModelFactory declares.
            this.bundlesViewModelFactory = new BundlesViewModelFactory(this.settingsProvider, this.localeProvider, this.serviceLocatorProvider,
                    (cy.a_2<BillingService>) (cy.a_2) this.purchaseClientFactory, this.accountProvider, this.purchaseRequestHolderProvider, this.catalogProvider,
                    (cy.a_2<PurchaseContext>) (cy.a_2) this.viewModelFactory2, this.uiProvider);
            BookmarkProvider bookmarkProvider = new BookmarkProvider(appComponent);
            this.configViewModelFactory = new ConfigViewModelFactory(bookmarkProvider, this.coreServiceProvider, this.userProvider, this.uiProvider);
            this.moreViewModelFactory = new MoreViewModelFactory(this.coreServiceProvider, this.accountProvider);
            ContextServiceFactory contextServiceFactory = new ContextServiceFactory(this.sessionProvider);
            ReaderProvider readerProvider = new ReaderProvider(appComponent);
            this.accessContextProvider =
                    lw.c_2.b(new AccessContextFactory(contextServiceFactory, this.settingsProvider, readerProvider, this.accountProvider, this.coreServiceProvider));
            this.webVideoViewModelFactory = new WebVideoViewModelFactory(this.uiProvider, this.accessContextProvider);

            // The builder is sized for the ten view model classes registered below. Each class
            // maps to the factory that creates it.
            lw.d_2.a_2 factoryMapBuilder = new lw.d_2.a_2<>(10);
            factoryMapBuilder.b(SplashViewModel.class, this.oemComponentFactory);
            factoryMapBuilder.b(PaymentViewModel.class, this.viewModelFactory);
            factoryMapBuilder.b(PublicationsViewModel.class, this.publicationsViewModelFactory);
            factoryMapBuilder.b(PublicationsHubViewModel.class, this.hubViewModelFactory);
            factoryMapBuilder.b(CollectionViewModel.class, this.collectionViewModelFactory);
            factoryMapBuilder.b(CatalogViewModel.class, this.catalogFactory);
            factoryMapBuilder.b(BundlesViewModel.class, this.bundlesViewModelFactory);
            factoryMapBuilder.b(ConfigViewModel.class, this.configViewModelFactory);
            factoryMapBuilder.b(MoreViewModel.class, this.moreViewModelFactory);
            factoryMapBuilder.b(WebVideoViewModel.class, this.webVideoViewModelFactory);
            lw.d_2 factoryMap = factoryMapBuilder.a();

            // View model lookups go through this map. A class not registered above has no factory
            // in it.
            this.viewModelFactoryHolderProvider = lw.c_2.b(new ProviderMapFactory(factoryMap, 1));
            this.booksRepositoryProvider = lw.c_2.b(new StubBooksRepositoryProvider(configModule));
        }

        /**
         * Builds a MyLibraryViewModel. It fetches the catalog and service manager from the app
         * component and passes each to lw.e_2.c before use.
         */
        public final MyLibraryViewModel createSessionManager() {
            AppComponent component = this.appComponent;
            MyLibraryCatalog catalog = component.getMyLibraryCatalog();
            lw.e_2.c(catalog);
            ServiceManager serviceManager = component.getServiceManager();
            lw.e_2.c(serviceManager);
            // The books repository comes from the provider built from StubBooksRepositoryProvider.
            BooksRepository booksRepository = this.booksRepositoryProvider.get();
            BookRepositoryHolder repositoryHolder = new BookRepositoryHolder(booksRepository);
            return new MyLibraryViewModel(catalog, serviceManager, repositoryHolder);
        }

        /**
         * Provider names here do not match what they return. This one returns AppConfig.
         */
        public static final class AccountProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public AccountProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                AppConfig c = appComponent.getAppConfig();
                lw.e_2.c(c);
                return c;
            }
        }

        /**
         * Returns AppSettings from the app component.
         */
        public static final class CatalogProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public CatalogProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                AppSettings c = appComponent.getAppSettings();
                lw.e_2.c(c);
                return c;
            }
        }

        /**
         * Returns the ServiceManager from the app component.
         */
        public static final class CoreServiceProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public CoreServiceProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                ServiceManager s = appComponent.getServiceManager();
                lw.e_2.c(s);
                return s;
            }
        }

        /**
         * Returns the ServiceRegistrar from the app component.
         */
        public static final class ConfigProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public ConfigProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                ServiceRegistrar r = appComponent.getServiceRegistrar();
                lw.e_2.c(r);
                return r;
            }
        }

        public static final class ServiceLocatorProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public ServiceLocatorProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            /**
             * Unlike most providers here, the result is not passed to lw.e_2.c.
             */
            @Override
            public final Object get() {
                return appComponent.getServiceLocatorHandler();
            }
        }

        public static final class SessionProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public SessionProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                // Not passed to lw.e_2.c before being returned.
                return appComponent.getSession();
            }
        }

        /**
         * Returns the ServiceClient from the app component.
         */
        public static final class PushTokenProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public PushTokenProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                ServiceClient c = this.appComponent.getServiceClient();
                lw.e_2.c(c);
                return c;
            }
        }

        /**
         * Returns the StringResolver from the app component.
         */
        public static final class LocaleProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public LocaleProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                StringResolver r = appComponent.getStringResolver();
                lw.e_2.c(r);
                return r;
            }
        }

        /**
         * Returns the BundleCatalogManager from the app component.
         */
        public static final class SettingsProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public SettingsProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                BundleCatalogManager m = this.appComponent.getBundleCatalogManager();
                lw.e_2.c(m);
                return m;
            }
        }

        public static final class AuthProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public AuthProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                // Not passed to lw.e_2.c before being returned.
                return appComponent.getAuthManager();
            }
        }

        /**
         * Returns GeneralAppInfo from the app component.
         */
        public static final class NetworkProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public NetworkProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                GeneralAppInfo i = appComponent.getGeneralAppInfo();
                lw.e_2.c(i);
                return i;
            }
        }

        /**
         * Returns the CompositeAnalyticsTracker from the app component.
         */
        public static final class UiProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public UiProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                CompositeAnalyticsTracker c = this.appComponent.getAnalyticsTracker();
                lw.e_2.c(c);
                return c;
            }
        }

        /**
         * Returns the DeviceIdentifier from the app component.
         */
        public static final class UserProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public UserProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                DeviceIdentifier d = this.appComponent.getDeviceIdentifier();
                lw.e_2.c(d);
                return d;
            }
        }

        /**
         * Returns the HotspotManager from the app component.
         */
        public static final class DownloadProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public DownloadProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                HotspotManager h = appComponent.getHotspotManager();
                lw.e_2.c(h);
                return h;
            }
        }

        /**
         * Returns the PermissionHelperWrapper from the app component.
         */
        public static final class PermissionProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public PermissionProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                PermissionHelperWrapper p = this.appComponent.getPermissionHelper();
                lw.e_2.c(p);
                return p;
            }
        }

        /**
         * Returns the NewspaperProvider from the app component.
         */
        public static final class ServiceRegistryProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public ServiceRegistryProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                NewspaperProvider p = this.appComponent.getNewspaperProvider();
                lw.e_2.c(p);
                return p;
            }
        }

        /**
         * Returns the AuthProvidersManager from the app component.
         */
        public static final class BookmarkProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public BookmarkProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                AuthProvidersManager p = appComponent.getAuthProvidersManager();
                lw.e_2.c(p);
                return p;
            }
        }

        /**
         * Returns the ServiceStatusTracker from the app component.
         */
        public static final class ReaderProvider implements lw.f_2 {
            public final AppComponent appComponent;

            public ReaderProvider(final AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                ServiceStatusTracker s = this.appComponent.getServiceStatusTracker();
                lw.e_2.c(s);
                return s;
            }
        }
    }
}
