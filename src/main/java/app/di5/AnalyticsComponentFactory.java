/*
 * Builds a dependency graph for article analytics on top of a parent component. The Builder takes
 * the parent and two optional modules, and the Component turns them into a chain of providers.
 * Leaf providers read one object from the parent on every call. The Component feeds them into
 * factory classes, and most of those are wrapped so they build their value once and then return
 * it. Later providers consume earlier ones, from configuration and the service manager up to
 * statistics storage and request mapping.
 */
package app.di5;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import app.article.ArticlePresenterFactory;
import app.article.AutoTranslationRepository;
import app.catalog2.ServiceHealthCheck;
import app.catalog2.LazyProviderSupplier;
import app.catalog2.NetworkClientProvider;
import app.config.AppConfig;
import app.factory.EnumEntriesFactory;
import app.factory.JsonFactory;
import app.hotspot.HotspotManager;
import network.service.ServiceClient;

import app.downloads.ServiceReachability;
import app.downloads.TaskFactory;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticsStoreProvider;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ArticleAnalyticsTracker;

import java.util.Objects;

import statistics.StatsStoreFactory;

final public class AnalyticsComponentFactory {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public EnumEntriesFactory networkModule;
        public JsonFactory jsonModule;
        public ArticleViewComponent appComponent;

        /**
         * The two modules are optional and get default instances when unset; the parent component
         * is required and is checked by Preconditions.a.
         */
        public final Component build() {
            // Default modules are stored back into the Builder, so a second build call reuses the
            // same module objects instead of creating new ones.
            if (networkModule == null) {
                this.networkModule = new EnumEntriesFactory();
            }
            if (jsonModule == null) {
                this.jsonModule = new JsonFactory();
            }
            // Throws IllegalStateException while appComponent is still null, before any provider
            // is wired.
            Preconditions.checkBuilderRequirement(ArticleViewComponent.class, appComponent);
            return new Component(networkModule, jsonModule, appComponent);
        }

        /**
         * A null argument fails here with NullPointerException rather than later in build. The
         * assignment compiles because ApplicationComponent is a subtype of ArticleViewComponent.
         */
        public final void setAppComponent(ApplicationComponent component) {
            Objects.requireNonNull(component);
            this.appComponent = component;
        }
    }

    public static final class Component implements ProfileHolder {
        public final ArticleViewComponent appComponent;
        public final Factory<ArticleAnalyticsTracker>
                customProfilesProvider;
        public final AnalyticsBuilderProvider analyticsBuilder;
        public final Factory<ServiceHealthCheck>
                sessionProvider;
        public final Factory<ServiceReachability>
                networkProvider;
        public final Factory<app.article.TranslationStateTracker> eventsProvider;
        public final Factory<statistics.StatsDatabaseHolder> adsProvider;
        public final PurchaseProvider pushProvider;
        public final Factory<app.issues.IssueMapper> subscriptionProvider;
        public final Factory<app.radio.issues.RadioIssueRepository> purchaseProvider;

        public Component(
                EnumEntriesFactory networkModuleParam,
                JsonFactory jsonModuleParam, ArticleViewComponent appComponentParam) {
            this.appComponent = appComponentParam;
            // The DoubleCheck.b wrappers give one shared provider per field; the unwrapped ones are
            // wired straight in.
            this.customProfilesProvider =
                    DoubleCheck.provider(new AnalyticsStoreProvider(
                            new CustomProfilesProvider(appComponentParam)))::get;
            // Left unwrapped, so every get reads AppConfig from the parent again. The same
            // provider object is handed to both the session and events factories below.
            this.analyticsBuilder = new AnalyticsBuilderProvider(appComponentParam);
            // The cached factories close over earlier fields, so these statements must keep this
            // order, and Java rejects reading a final field before it is assigned. For example,
            // networkProvider needs sessionProvider, and eventsProvider and adsProvider both need
            // networkProvider.
            this.sessionProvider =
                    DoubleCheck.provider(new app.catalog2.LazyProviderSupplier(analyticsBuilder))::get;
            // TaskFactory combines the service manager leaf with sessionProvider, so the session
            // value it receives is the one DoubleCheck cached there after the first get.
            this.networkProvider =
                    DoubleCheck.provider(new TaskFactory(
                            new ApplicationProvider(appComponentParam), sessionProvider))::get;
            // Four inputs: the cached network value, fresh reads of the hotspot manager and the
            // translation repository from the parent, and the uncached AppConfig provider.
            this.eventsProvider =
                    DoubleCheck.provider(new ArticlePresenterFactory(networkProvider,
                            new SocketProvider(appComponentParam), analyticsBuilder,
                            new EventsProvider(appComponentParam)))::get;
            // Statistics storage reaches the cached network value only through a
            // NetworkClientProvider built on networkProvider.
            this.adsProvider = DoubleCheck.provider(
                    new StatsStoreFactory(new app.catalog2.NetworkClientProvider(networkProvider)))::get;
            // Uncached, like analyticsBuilder, so each get asks the parent for the ServiceClient
            // again.
            this.pushProvider = new PurchaseProvider(appComponentParam);
            // Built only from the JSON module, without touching the parent component.
            this.subscriptionProvider = DoubleCheck.provider(
                    new app.factory.NewspaperProviderFactory(jsonModuleParam))::get;
            // Takes the network module, the uncached service client provider and the cached
            // subscription value, and its own result is cached too.
            this.purchaseProvider = DoubleCheck.provider(
                    new app.factory.RequestMapperFactory(networkModuleParam, pushProvider,
                            subscriptionProvider))::get;
        }

        /**
         * This raw provider returns the parent's Context without the Preconditions.c check.
         */
        public static final class CustomProfilesProvider implements Factory {
            public final ArticleViewComponent appComponent;
            public CustomProfilesProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public Context get() {
                return appComponent.getContext();
            }
        }

        /**
         * Raw Factory whose get returns AppConfig. Because of checkNotNull, a missing config fails
         * with NullPointerException at the first get instead of reaching the factories that
         * consume it.
         */
        public static final class AnalyticsBuilderProvider implements Factory {
            public final ArticleViewComponent appComponent;
            public AnalyticsBuilderProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public AppConfig get() {
                AppConfig appConfig = appComponent.getAppConfig();
                Preconditions.checkNotNull(appConfig);
                return appConfig;
            }
        }

        /**
         * Same pattern for the parent's service manager: it is read on every get, checked for null
         * and not cached.
         */
        public static final class ApplicationProvider implements Factory<ServiceManager> {
            public final ArticleViewComponent appComponent;
            public ApplicationProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public ServiceManager get() {
                ServiceManager serviceManager = appComponent.getCoreApp();
                Preconditions.checkNotNull(serviceManager);
                return serviceManager;
            }
        }

        public static final class SocketProvider implements Factory<HotspotManager> {
            public final ArticleViewComponent appComponent;
            public SocketProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public HotspotManager get() {
                HotspotManager hotspotManager = appComponent.getHotspotManager();
                Preconditions.checkNotNull(hotspotManager);
                return hotspotManager;
            }
        }

        public static final class EventsProvider
                implements Factory<AutoTranslationRepository> {
            public final ArticleViewComponent appComponent;
            public EventsProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public AutoTranslationRepository get() {
                AutoTranslationRepository repository = appComponent.getAutoTranslationRepository();
                Preconditions.checkNotNull(repository);
                return repository;
            }
        }

        public static final class PurchaseProvider implements Factory<ServiceClient> {
            public final ArticleViewComponent appComponent;
            public PurchaseProvider(ArticleViewComponent appComponent) {
                this.appComponent = appComponent;
            }
            public ServiceClient get() {
                ServiceClient serviceClient = appComponent.getServiceClient();
                Preconditions.checkNotNull(serviceClient);
                return serviceClient;
            }
        }
    }
}
