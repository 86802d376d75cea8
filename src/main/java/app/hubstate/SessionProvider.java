/*
 * Dagger factory that builds a new PublicationsHubViewModel on every get from six providers, read
 * in constructor-argument order. The field names do not match what the fields supply:
 * sessionService gives the StringResolver, accountProvider the NotificationPermissionPrompt,
 * collectionProvider the AppSettings, settingsProvider the AppConfig, loginProvider the
 * NewspaperProvider and coreProvider the ServiceManager.
 */
package app.hubstate;

import app.config.AppConfig;
import app.config.AppSettings;
import app.db2.NewspaperProvider;
import app.downloads.StringResolver;
import app.notification.NotificationPermissionPrompt;
import app.notification.PromptProvider;
import com.evsanor.pressreader.android.core.ServiceManager;
import dagger.internal.Factory;
import javax.inject.Provider;
import modules.Components;

public final class SessionProvider implements Factory {
    public final Provider<StringResolver> sessionService;
    public final Provider<NotificationPermissionPrompt> accountProvider;
    public final Provider<AppSettings> collectionProvider;
    public final Provider<AppConfig> settingsProvider;
    public final Provider<NewspaperProvider> loginProvider;
    public final Provider<ServiceManager> coreProvider;

    public SessionProvider(Provider<StringResolver> sessionService, PromptProvider accountProvider, Provider<AppSettings> collectionProvider, Provider<AppConfig> settingsProvider, Components.Impl.NewspaperProviderFactory loginProvider, Provider<ServiceManager> coreProvider) {
        this.sessionService = sessionService;
        // PromptProvider is cast through a raw Provider without a check. The value is cast to
        // NotificationPermissionPrompt only in get, so a wrong type fails there with a
        // ClassCastException.
        this.accountProvider = (Provider<NotificationPermissionPrompt>) (Provider) accountProvider;
        this.collectionProvider = collectionProvider;
        this.settingsProvider = settingsProvider;
        this.loginProvider = loginProvider;
        this.coreProvider = coreProvider;
    }

    @Override
    public final Object get() {
        Object stringResolver = this.sessionService.get();
        Object prompt = this.accountProvider.get();
        Object appSettings = this.collectionProvider.get();
        Object appConfig = this.settingsProvider.get();
        Object newspaperProvider = this.loginProvider.get();
        Object serviceManager = this.coreProvider.get();
        return new PublicationsHubViewModel((StringResolver)stringResolver, (NotificationPermissionPrompt)prompt, (AppSettings)appSettings, (AppConfig)appConfig, (NewspaperProvider)newspaperProvider, (ServiceManager)serviceManager);
    }
}
