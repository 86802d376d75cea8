/*
 * Builds a Dagger object graph on top of an already-built AppComponent, ending in providers for
 * two PaymentViewModel classes. Callers get a Builder from builder(), pass the AppComponentImpl
 * through setModule, then call build(), which fills in a default ClientModule and creates a
 * ServiceComponent. The ServiceComponent constructor wires small getter factories that read from
 * the AppComponent on every get(). It wraps repositories and helpers in DoubleCheck so each is
 * built once per ServiceComponent. It finally registers the two view model providers in a
 * class-keyed map exposed through moduleViewModelFactory.
 */
package app.di6;

import dagger.internal.InstanceFactory;

import dagger.internal.DaggerCollections;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.appinfo.GeneralAppInfo;
import app.browse.CompositeAnalyticsTracker;
import app.bundles.BundleCatalogManager;
import app.cache.ObjectFactory;
import app.cache.RequestCache;
import app.cache.SubscriptionCache;
import app.cache.SubscriptionCacheFactory;
import app.catalog3.SwitchProvider;
import app.config.AppConfig;
import app.config.AppSettings;
import app.db2.NewspaperProvider;
import app.di5.AppComponent;
import app.di5.AppComponentImpl;
import app.di5.ClientModule;
import app.di5.PurchaseClientFactory;
import app.downloads.StringResolver;
import app.factories2.ProfileMapper;
import app.factories2.ProfileMapperFactory;
import app.factories2.RegistrationConfigParser;
import app.factories2.RegistrationConfigParserFactory;
import app.factories2.SubscriptionsMapper;
import app.factories2.SubscriptionsMapperFactory;
import app.factories2.UserProfileParser;
import app.factories2.UserProfileParserFactory;
import app.payment2.PaymentProvider;
import app.profile.ProfileRepository;
import app.profile.ProfileRepositoryFactory;
import app.profile.SubscriptionsRepository;
import app.profile.SubscriptionsRepositoryFactory;
import app.provider.PurchaseRequestHolder;
import app.provider.PurchaseRequestHolderFactory;
import app.provider.PurchaseSender;
import app.provider.PurchaseSenderFactory;
import app.provider.PurchaseSyncHelper;
import app.provider.PurchaseSyncHelperFactory;
import app.purchase.PaymentViewModel;
import app.purchase.PurchaseManagerFactory;
import app.purchase.ViewModelFactory;
import com.evsanor.pressreader.android.core.ServiceManager;
import network.service.ServiceClient;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * Has no state of its own; its only member method, builder(), is the entry point to the graph.
 */
public final class ComponentFactory {

    /**
     * Not thread-safe: it holds two public mutable fields, and build() writes to one of them.
     */
    public static final class Builder {
        /**
         * Optional; when still null at build time a new ClientModule is created and stored here.
         */
        public ClientModule repository;

        /**
         * Required by build(); setModule only accepts an AppComponentImpl, while assigning this
         * public field directly accepts any AppComponent.
         */
        public AppComponent module;

        /**
         * Throws NullPointerException on null, so the field cannot be cleared through this method;
         * a second call replaces the earlier module.
         */
        public final void setModule(AppComponentImpl module) {
            Objects.requireNonNull(module);
            this.module = module;
        }

        /**
         * Each call returns a new ServiceComponent, but the defaulted ClientModule stays on the
         * builder, so a second build() reuses the same ClientModule instance.
         */
        public final ServiceComponent build() {
            if (this.repository == null) {
                this.repository = new ClientModule();
            }
            // Throws IllegalStateException if module was never set; the ClientModule default above
            // has already been stored by then.
            Preconditions.checkBuilderRequirement(AppComponent.class, this.module);
            return new ServiceComponent(this.repository, this.module);
        }
    }

    /**
     * Holds every provider for this graph; fields wrapped by DoubleCheck.b are built once and reused,
     * the plain getters call into the AppComponent on each get().
     */
    public static final class ServiceComponent implements SharedProvider {
        /**
         * The same AppComponent that every getter class below reads from.
         */
        public final AppComponent appComponent;
        public final IssueProviderGetter issueProviderGetter;
        public final PurchaseClientFactory purchaseClientFactory;
        public final AppConfigGetter appConfigGetter;
        public final ServiceClientGetter serviceClientGetter;
        public final Factory<PurchaseSender> purchaseSenderFactory;
        public final StringResolverGetter stringResolverGetter;
        public final AppSettingsGetter appSettingsGetter;
        public final CatalogManagerGetter catalogManagerGetter;
        public final Factory<PurchaseRequestHolder> purchaseRequestHolderFactory;
        public final Factory<SubscriptionCache> subscriptionCacheFactory;
        public final SessionProviderGetter sessionProviderGetter;
        public final Factory<SubscriptionsMapper> subscriptionsMapperFactory;
        public final Factory<SubscriptionsRepository> subscriptionsRepositoryFactory;
        public final Factory<PurchaseSyncHelper> purchaseSyncHelperFactory;
        public final Factory<RequestCache> requestCacheFactory;
        public final Factory<UserProfileParser> userProfileParserFactory;
        public final Factory<RegistrationConfigParser> registrationConfigParserFactory;
        public final Factory<ProfileMapper> profileMapperFactory;
        public final Factory<ProfileRepository> profileRepositoryFactory;
        public final ViewModelFactory viewModelFactory;
        public final PaymentProvider paymentProvider;
        /**
         * Fully qualified because the simple name ViewModelFactory is already imported from
         * app.purchase for the viewModelFactory field.
         */
        public final Factory<app.di5.ViewModelFactory> moduleViewModelFactory;

        /**
         * Order matters: each provider is created before the factories that take it as an
         * argument, because they receive the provider objects at construction time.
         */
        public ServiceComponent(ClientModule repository, AppComponent module) {
            this.appComponent = module;
            this.issueProviderGetter = new IssueProviderGetter(module);
            // Kept as a local because only PurchaseClientFactory needs it.
            ContextGetter contextGetter = new ContextGetter(module);
            // Not DoubleCheck-wrapped; this one object is passed to PurchaseManagerFactory,
            // ViewModelFactory and PaymentProvider.
            this.purchaseClientFactory = new PurchaseClientFactory(repository, contextGetter);
            this.appConfigGetter = new AppConfigGetter(module);
            this.serviceClientGetter = new ServiceClientGetter(module);
            // Wrapped with DoubleCheck.b so every consumer shares one PurchaseSender instead of getting
            // a new one per request.
            this.purchaseSenderFactory = DoubleCheck.provider(new PurchaseSenderFactory(serviceClientGetter));
            this.stringResolverGetter = new StringResolverGetter(module);
            this.appSettingsGetter = new AppSettingsGetter(module);
            this.catalogManagerGetter = new CatalogManagerGetter(module);
            // Shares serviceClientGetter with the sender above; its DoubleCheck wrapper keeps one
            // PurchaseRequestHolder per component.
            this.purchaseRequestHolderFactory = DoubleCheck.provider(new PurchaseRequestHolderFactory(serviceClientGetter));
            // The Holder.INSTANCE factories are shared objects, but each DoubleCheck wrapper is
            // new, so a second ServiceComponent gets its own SubscriptionCache.
            this.subscriptionCacheFactory = DoubleCheck.provider(SubscriptionCacheFactory.Holder.INSTANCE);
            this.sessionProviderGetter = new SessionProviderGetter(module);
            this.subscriptionsMapperFactory = DoubleCheck.provider(SubscriptionsMapperFactory.Holder.INSTANCE);
            // Takes the already-wrapped holder, cache and mapper providers, so the repository
            // built on its first get() shares those single instances.
            this.subscriptionsRepositoryFactory = DoubleCheck.provider(new SubscriptionsRepositoryFactory(purchaseRequestHolderFactory, subscriptionCacheFactory, sessionProviderGetter, subscriptionsMapperFactory, appConfigGetter));
            AppInfoGetter appInfoGetter = new AppInfoGetter(module);
            // appInfoGetter is local because this factory is its only user.
            this.purchaseSyncHelperFactory = DoubleCheck.provider(new PurchaseSyncHelperFactory(serviceClientGetter, appInfoGetter));
            this.requestCacheFactory = DoubleCheck.provider(ObjectFactory.SingletonHolder.INSTANCE);
            this.userProfileParserFactory = DoubleCheck.provider(UserProfileParserFactory.Holder.INSTANCE);
            this.registrationConfigParserFactory = DoubleCheck.provider(RegistrationConfigParserFactory.Holder.INSTANCE);
            this.profileMapperFactory = DoubleCheck.provider(ProfileMapperFactory.Holder.INSTANCE);
            // All five inputs are DoubleCheck-wrapped, so the one ProfileRepository shares the
            // same helper, cache, parsers and mapper with any other user of these fields.
            this.profileRepositoryFactory = DoubleCheck.provider(new ProfileRepositoryFactory(purchaseSyncHelperFactory, requestCacheFactory, userProfileParserFactory, registrationConfigParserFactory, profileMapperFactory));
            // Not wrapped in DoubleCheck; the same factory object is handed to both
            // viewModelFactory and paymentProvider below.
            PurchaseManagerFactory purchaseManagerFactory = new PurchaseManagerFactory(catalogManagerGetter, subscriptionsRepositoryFactory, sessionProviderGetter, purchaseClientFactory, appConfigGetter, profileRepositoryFactory, appSettingsGetter);
            AnalyticsTrackerGetter analyticsTrackerGetter = new AnalyticsTrackerGetter(module);
            // Stored unwrapped; it is one of the two map values built below.
            this.viewModelFactory = new ViewModelFactory(issueProviderGetter, purchaseClientFactory, appConfigGetter, purchaseSenderFactory, stringResolverGetter, appSettingsGetter, purchaseManagerFactory, analyticsTrackerGetter);
            ServiceManagerGetter serviceManagerGetter = new ServiceManagerGetter(module);
            NewspaperProviderGetter newspaperProviderGetter = new NewspaperProviderGetter(module);
            // Stored unwrapped and registered as the second map value below; the last two getters
            // it takes are used by nothing else.
            this.paymentProvider = new PaymentProvider(issueProviderGetter, purchaseClientFactory, appConfigGetter, purchaseSenderFactory, stringResolverGetter, analyticsTrackerGetter, serviceManagerGetter, newspaperProviderGetter, purchaseManagerFactory);
            // view model providers keyed by view model class
            AbstractMap map = DaggerCollections.newLinkedHashMapWithExpectedSize(2);
            // Runs before the put so a null provider is rejected with a NullPointerException whose
            // message is "provider", and never enters the map.
            Preconditions.checkNotNull(viewModelFactory, "provider");
            // The two keys are different classes with the same simple name, so the map holds two
            // entries in insertion order: the app.purchase key first, the app.payment2 key second.
            map.put(PaymentViewModel.class, viewModelFactory);
            Preconditions.checkNotNull(paymentProvider, "provider");
            map.put(app.payment2.PaymentViewModel.class, paymentProvider);
            // Wraps the map object itself, so every get() on this factory returns the same map.
            Factory mapProviderFactory = InstanceFactory.create(map);
            // DoubleCheck keeps whatever the SwitchProvider yields on its first get() for the life
            // of this component.
            this.moduleViewModelFactory = DoubleCheck.provider(new SwitchProvider(mapProviderFactory, 1));
        }

        /**
         * No null check: each get() calls getIssueProvider again and returns its result, null
         * included.
         */
        public static final class IssueProviderGetter implements Factory {
            public final AppComponent appComponent;

            public IssueProviderGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                return this.appComponent.getIssueProvider();
            }
        }

        /**
         * No null check; read on each get() by PurchaseClientFactory.
         */
        public static final class ContextGetter implements Factory {
            public final AppComponent appComponent;

            public ContextGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                return this.appComponent.getContext();
            }
        }

        public static final class AppConfigGetter implements Factory {
            public final AppComponent appComponent;

            public AppConfigGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            /**
             * Fails through Preconditions.c if the component returns no AppConfig, instead of handing
             * null to a consumer.
             */
            @Override
            public final Object get() {
                AppConfig appConfig = this.appComponent.getAppConfig();
                Preconditions.checkNotNull(appConfig);
                return appConfig;
            }
        }

        /**
         * Feeds three DoubleCheck-wrapped factories, so a missing ServiceClient surfaces as a
         * NullPointerException at their first get(), not at construction.
         */
        public static final class ServiceClientGetter implements Factory {
            public final AppComponent appComponent;

            public ServiceClientGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                ServiceClient serviceClient = this.appComponent.getServiceClient();
                Preconditions.checkNotNull(serviceClient);
                return serviceClient;
            }
        }

        /**
         * Reads the component's getAppSettings, which the code types as StringResolver; the
         * AppSettings value comes from getSettingsStore in AppSettingsGetter instead.
         */
        public static final class StringResolverGetter implements Factory {
            public final AppComponent appComponent;

            public StringResolverGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                StringResolver stringResolver = this.appComponent.getAppSettings();
                Preconditions.checkNotNull(stringResolver);
                return stringResolver;
            }
        }

        public static final class AppSettingsGetter implements Factory {
            public final AppComponent appComponent;

            public AppSettingsGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                AppSettings appSettings = this.appComponent.getSettingsStore();
                Preconditions.checkNotNull(appSettings);
                return appSettings;
            }
        }

        /**
         * Used only by PurchaseManagerFactory; a null catalog manager throws NullPointerException
         * on get().
         */
        public static final class CatalogManagerGetter implements Factory {
            public final AppComponent appComponent;

            public CatalogManagerGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                BundleCatalogManager catalogManager = this.appComponent.getCatalogManager();
                Preconditions.checkNotNull(catalogManager);
                return catalogManager;
            }
        }

        /**
         * No null check; its result goes unchecked to the subscriptions repository and the
         * purchase manager.
         */
        public static final class SessionProviderGetter implements Factory {
            public final AppComponent appComponent;

            public SessionProviderGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                return this.appComponent.getSessionProvider();
            }
        }

        /**
         * Reads getNetworkClient, typed as GeneralAppInfo, and rejects null with a
         * NullPointerException.
         */
        public static final class AppInfoGetter implements Factory {
            public final AppComponent appComponent;

            public AppInfoGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                GeneralAppInfo appInfo = this.appComponent.getNetworkClient();
                Preconditions.checkNotNull(appInfo);
                return appInfo;
            }
        }

        /**
         * Shared by both view model providers; each get() reads the tracker again from the
         * component.
         */
        public static final class AnalyticsTrackerGetter implements Factory {
            public final AppComponent appComponent;

            public AnalyticsTrackerGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                CompositeAnalyticsTracker tracker = this.appComponent.getCompositeTracker();
                Preconditions.checkNotNull(tracker);
                return tracker;
            }
        }

        /**
         * Used only by PaymentProvider; throws NullPointerException if the component returns null.
         */
        public static final class ServiceManagerGetter implements Factory {
            public final AppComponent appComponent;

            public ServiceManagerGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                ServiceManager serviceManager = this.appComponent.getCoreApp();
                Preconditions.checkNotNull(serviceManager);
                return serviceManager;
            }
        }

        /**
         * Used only by PaymentProvider; null from the component throws NullPointerException.
         */
        public static final class NewspaperProviderGetter implements Factory {
            public final AppComponent appComponent;

            public NewspaperProviderGetter(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public final Object get() {
                NewspaperProvider newspaperProvider = this.appComponent.getNewspaperProvider();
                Preconditions.checkNotNull(newspaperProvider);
                return newspaperProvider;
            }
        }
    }

    /**
     * Returns a fresh, empty Builder on each call; setModule must be called before build().
     */
    public static Builder builder() {
        return new Builder();
    }
}
