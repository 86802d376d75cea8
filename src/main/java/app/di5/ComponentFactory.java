/*
 * Builds a component that maps view model classes to the factories that create them, using only
 * the parent component. The Builder requires the parent. The Component constructor creates thin
 * leaf providers that fetch single objects from the parent and passes them into one factory per
 * view model. It then collects those factories in a class-keyed map and exposes the map through
 * one cached viewModelFactoryProvider. The leaf providers hold nothing but the parent reference,
 * so two providers of the same type behave alike.
 */
package app.di5;

import dagger.internal.MapProviderFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import app.about.ListenerFactory;
import app.browse.CompositeAnalyticsTracker;
import app.account.AuthProvidersManager;
import app.callbacks.CallbacksViewModel;
import app.callbacks.CallbacksViewModelFactory;
import app.config.AppConfig;
import app.config.DeviceIdentifier;
import app.content.ContentSource;
import app.services.DeliverySubscriptionViewModel;
import app.services.ServiceFactory;
import app.devices.DeviceManagerFactory;
import app.downloads.StringResolver;
import callback.ErrorCallback;
import app.hotspot.HotspotManager;
import app.callbacks2.HotZonePopupFactoryProvider;
import authorization.DependencyFactory;
import app.purchase.CalriLorModel;
import app.purchase.CalriLorModelFactory;
import app.ui4.ProviderFactory;
import app.status.StatusViewModel;
import app.status.StatusViewModelFactory;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeViewModel;
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel;
import com.evsanor.pressreader.android.fragment.PublicationsViewModel;
import com.evsanor.pressreader.android.ui.about.AboutViewModel;

import java.util.Objects;

final public class ComponentFactory {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public ArticleViewComponent appComponent;

        /**
         * With no modules, the parent component is the only requirement, and
         * checkBuilderRequirement throws IllegalStateException if setAppComponent was not called.
         * Each call builds a new, independent Component.
         */
        public final Component build() {
            Preconditions.checkBuilderRequirement(ArticleViewComponent.class, appComponent);
            return new Component(appComponent);
        }

        /**
         * requireNonNull rejects a null component immediately. The assignment compiles because
         * ApplicationComponent is a subtype of ArticleViewComponent.
         */
        public final void setAppComponent(ApplicationComponent component) {
            Objects.requireNonNull(component);
            this.appComponent = component;
        }
    }

    /**
     * Each factory field is the exact object placed in the view model map, so reading a field and
     * looking up its class in the map give the same factory.
     */
    public static final class Component implements SettingsHolder {
        public final ArticleViewComponent appComponent;
        public final DeviceManagerFactory deviceManagementFactory;
        public final ProviderFactory publicationsFactory;
        public final ServiceFactory deliverySubscriptionFactory;
        public final ListenerFactory aboutFactory;
        public final StatusViewModelFactory statusFactory;
        public final HotZonePopupFactoryProvider hotZoneFactory;
        /**
         * This is the only field here wrapped in DoubleCheck: after the first get it keeps
         * returning the ViewModelFactory built from the class-keyed map.
         */
        public final Factory<ViewModelFactory> viewModelFactoryProvider;

        public Component(
                ArticleViewComponent appComponentParam) {
            this.appComponent = appComponentParam;
            // Device management depends only on the parent's Context.
            this.deviceManagementFactory =
                    new DeviceManagerFactory(
                            new ContextProvider(appComponentParam));
            // Publications need the error callback and the service manager, each fetched from the
            // parent on every get.
            this.publicationsFactory =
                    new ProviderFactory(
                            new ErrorCallbackProvider(appComponentParam),
                            new CoreProvider(appComponentParam), 0);
            // The delivery subscription factory gets a StringResolver, which the parent exposes
            // through getAppSettings.
            this.deliverySubscriptionFactory =
                    new ServiceFactory(
                            new ServiceProvider(appComponentParam));
            // About gets the device identifier leaf and the AppConfig leaf, in that argument
            // order.
            this.aboutFactory =
                    new ListenerFactory(
                            new ClientProvider(appComponentParam),
                            new CacheProvider(appComponentParam));
            // Status needs only the service manager leaf.
            this.statusFactory =
                    new StatusViewModelFactory(
                            new CoreProvider(appComponentParam));
            // The hot zone factory receives a service manager provider twice: directly as its last
            // argument and inside the DependencyFactory. That DependencyFactory also holds the
            // hotspot manager, auth providers manager and analytics tracker leaves. Every
            // CoreProvider here calls getCoreApp on the same parent at each get.
            this.hotZoneFactory =
                    new HotZonePopupFactoryProvider(
                            new PublisherProvider(appComponentParam),
                            new DependencyFactory(
                                    new StoreProvider(appComponentParam),
                                    new ConfigProvider(appComponentParam),
                                    new CoreProvider(appComponentParam),
                                    new SettingsProvider(appComponentParam)),
                            new CoreProvider(appComponentParam));
            // View model classes mapped to the providers that create them
            MapProviderFactory.Builder appViewModelMap = MapProviderFactory.builder(8);
            // Eight entries, matching the size hint passed to builder(8), and each key class
            // appears once. A new view model needs its own put here.
            appViewModelMap.put(DeviceManagementViewModel.class, deviceManagementFactory);
            appViewModelMap.put(PublicationsViewModel.class, publicationsFactory);
            appViewModelMap.put(DeliverySubscriptionViewModel.class, deliverySubscriptionFactory);
            // CallbacksViewModel and CalriLorModel use shared singleton factories, not ones
            // built per Component, so every Component maps them to the same instances.
            appViewModelMap.put(CallbacksViewModel.class,
                    CallbacksViewModelFactory.InstanceHolder.INSTANCE);
            appViewModelMap.put(AboutViewModel.class, aboutFactory);
            appViewModelMap.put(CalriLorModel.class,
                    CalriLorModelFactory.InstanceHolder.INSTANCE);
            appViewModelMap.put(StatusViewModel.class, statusFactory);
            appViewModelMap.put(HotspotWelcomeViewModel.class, hotZoneFactory);
            // build turns the entries into one MapProviderFactory. The per-view-model factories
            // inside it stay unwrapped, so only the outer provider below caches.
            MapProviderFactory appViewModelMap1 = appViewModelMap.build();
            // Wrapping in DoubleCheck.b makes every caller of viewModelFactoryProvider share one
            // provider object built from this map.
            this.viewModelFactoryProvider =
                    DoubleCheck.provider(new app.catalog3.FactoryProvider(appViewModelMap1, 1));
        }

        /**
         * This provider is raw and returns the parent's Context without the Preconditions.c check that
         * the typed providers below apply.
         */
        public static final class ContextProvider implements Factory {
            public final ArticleViewComponent appComponent;
            public ContextProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            @Override
            public Context get() {
                return appComponent.getContext();
            }
        }

        public static final class ErrorCallbackProvider implements Factory<ErrorCallback> {
            public final ArticleViewComponent appComponent;
            public ErrorCallbackProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            /**
             * Each call reads the parent component again and passes the value through Preconditions.c
             * before returning it; nothing is cached here. The providers that follow repeat this
             * pattern for their own dependency.
             */
            public ErrorCallback get() {
                ErrorCallback errorCallback = appComponent.getErrorCallback();
                Preconditions.checkNotNull(errorCallback);
                return errorCallback;
            }
        }

        /**
         * Created four times in the constructor, one per consumer, and each instance holds only
         * the parent reference.
         */
        public static final class CoreProvider implements Factory<ServiceManager> {
            public final ArticleViewComponent appComponent;
            public CoreProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public ServiceManager get() {
                ServiceManager serviceManager = appComponent.getCoreApp();
                Preconditions.checkNotNull(serviceManager);
                return serviceManager;
            }
        }

        /**
         * Returns the parent's getAppSettings value as a StringResolver, failing with
         * NullPointerException when it is null.
         */
        public static final class ServiceProvider implements Factory<StringResolver> {
            public final ArticleViewComponent appComponent;
            public ServiceProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public StringResolver get() {
                StringResolver stringResolver = appComponent.getAppSettings();
                Preconditions.checkNotNull(stringResolver);
                return stringResolver;
            }
        }

        /**
         * Supplies the device identifier to the About factory, checked for null on every get.
         */
        public static final class ClientProvider implements Factory<DeviceIdentifier> {
            public final ArticleViewComponent appComponent;
            public ClientProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public DeviceIdentifier get() {
                DeviceIdentifier deviceIdentifier = appComponent.getDeviceIdentifier();
                Preconditions.checkNotNull(deviceIdentifier);
                return deviceIdentifier;
            }
        }

        /**
         * Supplies AppConfig to the About factory, read fresh on every get.
         */
        public static final class CacheProvider implements Factory<AppConfig> {
            public final ArticleViewComponent appComponent;
            public CacheProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public AppConfig get() {
                AppConfig appConfig = appComponent.getAppConfig();
                Preconditions.checkNotNull(appConfig);
                return appConfig;
            }
        }

        /**
         * The ContentSource here is the parent's getPreferences result, and a null result fails
         * with NullPointerException.
         */
        public static final class PublisherProvider implements Factory<ContentSource> {
            public final ArticleViewComponent appComponent;
            public PublisherProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public ContentSource get() {
                ContentSource contentSource = appComponent.getPreferences();
                Preconditions.checkNotNull(contentSource);
                return contentSource;
            }
        }

        /**
         * Feeds the hotspot manager into DependencyFactory and is not cached, so each get reflects
         * what the parent returns at that moment.
         */
        public static final class StoreProvider implements Factory<HotspotManager> {
            public final ArticleViewComponent appComponent;
            public StoreProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public HotspotManager get() {
                HotspotManager hotspotManager = appComponent.getHotspotManager();
                Preconditions.checkNotNull(hotspotManager);
                return hotspotManager;
            }
        }

        /**
         * Supplies the auth providers manager to DependencyFactory, checked for null on every get.
         */
        public static final class ConfigProvider implements Factory<AuthProvidersManager> {
            public final ArticleViewComponent appComponent;
            public ConfigProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public AuthProvidersManager get() {
                AuthProvidersManager authProvidersManager = appComponent.getAuthProvidersManager();
                Preconditions.checkNotNull(authProvidersManager);
                return authProvidersManager;
            }
        }

        /**
         * Supplies the analytics tracker to DependencyFactory, checked for null on every get.
         */
        public static final class SettingsProvider implements Factory<CompositeAnalyticsTracker> {
            public final ArticleViewComponent appComponent;
            public SettingsProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public CompositeAnalyticsTracker get() {
                CompositeAnalyticsTracker analyticsTracker = appComponent.getAnalyticsTracker();
                Preconditions.checkNotNull(analyticsTracker);
                return analyticsTracker;
            }
        }
    }
}
