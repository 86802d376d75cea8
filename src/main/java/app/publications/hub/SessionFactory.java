package app.publications.hub;

import app.bundles.BundleCatalogManager;
import app.config.AppConfig;
import app.downloads.StringResolver;
import app.notification.NotificationPermissionPrompt;
import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * Creates a new PublicationHubViewModel on each get(), pulling every dependency fresh from its
 * provider.
 */
public final class SessionFactory implements lw.f_2 {
    public final cy.a_2<BundleCatalogManager> bundleCatalogManagerProvider;
    public final cy.a_2<StringResolver> stringResolverProvider;
    public final cy.a_2<AppConfig> appConfigProvider;
    public final cy.a_2<NotificationPermissionPrompt> notificationPromptProvider;
    public final cy.a_2<ServiceManager> serviceManagerProvider;

    public SessionFactory(cy.a_2<BundleCatalogManager> bundleCatalogManagerProvider, cy.a_2<StringResolver> stringResolverProvider, cy.a_2<AppConfig> appConfigProvider, cy.a_2<NotificationPermissionPrompt> notificationPromptProvider, cy.a_2<ServiceManager> serviceManagerProvider) {
        this.bundleCatalogManagerProvider = bundleCatalogManagerProvider;
        this.stringResolverProvider = stringResolverProvider;
        this.appConfigProvider = appConfigProvider;
        this.notificationPromptProvider = notificationPromptProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public final Object get() {
        // Argument order must match the view model constructor; the providers are read in that
        // same order on every call.
        return new PublicationHubViewModel(this.bundleCatalogManagerProvider.get(), this.stringResolverProvider.get(), this.appConfigProvider.get(), this.notificationPromptProvider.get(), this.serviceManagerProvider.get());
    }
}
