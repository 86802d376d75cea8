/*
 * Dagger factory that builds a new PublicationHubViewModel on each get(), drawing five
 * dependencies from injected providers.
 */
package app.publications.hub;

import app.bundles.BundleCatalogManager;
import app.config.AppConfig;
import app.downloads.StringResolver;
import app.notification.NotificationPermissionPrompt;
import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * Holds only providers; nothing is resolved until get(), and nothing is cached between calls.
 */
public final class SessionFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<BundleCatalogManager> bundleCatalogManagerProvider;
    public final javax.inject.Provider<StringResolver> stringResolverProvider;
    public final javax.inject.Provider<AppConfig> appConfigProvider;
    public final javax.inject.Provider<NotificationPermissionPrompt> notificationPromptProvider;
    public final javax.inject.Provider<ServiceManager> serviceManagerProvider;

    /**
     * Parameter order sets both field assignment and the argument order used in get(), and the
     * types are all distinct.
     */
    public SessionFactory(javax.inject.Provider<BundleCatalogManager> bundleCatalogManagerProvider, javax.inject.Provider<StringResolver> stringResolverProvider, javax.inject.Provider<AppConfig> appConfigProvider, javax.inject.Provider<NotificationPermissionPrompt> notificationPromptProvider, javax.inject.Provider<ServiceManager> serviceManagerProvider) {
        this.bundleCatalogManagerProvider = bundleCatalogManagerProvider;
        this.stringResolverProvider = stringResolverProvider;
        this.appConfigProvider = appConfigProvider;
        this.notificationPromptProvider = notificationPromptProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public final Object get() {
        // Providers are called left to right in constructor order; a throwing provider stops
        // construction before the later ones run.
        return new PublicationHubViewModel(this.bundleCatalogManagerProvider.get(), this.stringResolverProvider.get(), this.appConfigProvider.get(), this.notificationPromptProvider.get(), this.serviceManagerProvider.get());
    }
}
