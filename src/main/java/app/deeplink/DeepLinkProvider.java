/*
 * Supplies a new DeepLinkResolver on each get() call, acting as a Dagger factory. Four
 * dependencies arrive as providers through the constructor. The fifth is always the shared
 * ViewModelFactory.InstanceHolder.INSTANCE, so callers cannot replace it.
 */
package app.deeplink;

import app.config.AppConfig;
import app.downloads.StringResolver;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.library.MyLibraryCatalog;

import authorization.ApplyRadianAccessUseCase;
import authorization.ViewModelFactory;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver;

public final class DeepLinkProvider implements Factory {
    public final Provider<AppConfig> accountProvider;
    public final Provider<MyLibraryCatalog> settingsProvider;
    public final Provider<StringResolver> sessionProvider;
    public final Provider<ServiceManager> coreProvider;
    public final Provider<ApplyRadianAccessUseCase> linkParserProvider;

    public DeepLinkProvider(Provider<AppConfig> accountProvider,
                            Provider<MyLibraryCatalog> settingsProvider,
                            Provider<StringResolver> sessionProvider,
                            Provider<ServiceManager> coreProvider) {
        // The fifth dependency is not injected. It is read from the singleton holder and stored
        // below through an unchecked double cast, so a type mismatch would only appear as a
        // ClassCastException when get() passes the value to the resolver.
        ViewModelFactory linkParserFactory = ViewModelFactory.InstanceHolder.INSTANCE;
        this.accountProvider = accountProvider;
        this.settingsProvider = settingsProvider;
        this.sessionProvider = sessionProvider;
        this.coreProvider = coreProvider;
        this.linkParserProvider = (Provider<ApplyRadianAccessUseCase>) (Provider) linkParserFactory;
    }

    @Override
    public final Object get() {
        // Each call asks every provider for a value again and builds a fresh resolver. Whether the
        // instances are shared depends only on how the providers themselves are scoped.
        return new DeepLinkResolver(
                accountProvider.get(),
                settingsProvider.get(),
                sessionProvider.get(),
                coreProvider.get(),
                linkParserProvider.get()
        );
    }
}
