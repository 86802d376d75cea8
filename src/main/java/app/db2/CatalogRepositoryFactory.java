/*
 * Dagger factory that builds a new NewspaperProvider on each get call from four injected
 * providers. Every provider is resolved at get time rather than at construction, so each created
 * repository gets its dependencies looked up afresh.
 */
package app.db2;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.catalog3.NightEditionCache;
import app.config.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CatalogRepositoryFactory implements Factory {

    public final Provider<ServiceManager> contextProvider;
    public final Provider<NightEditionCache> settingsProvider;
    public final Provider<AppConfig> preferencesProvider;
    public final Provider<NewspaperGroupDao> databaseProvider;

    /**
     * The fourth argument is a Dagger Factory for NewspaperGroupDao, kept in the field as its
     * Provider.
     */
    public CatalogRepositoryFactory(Provider<ServiceManager> contextProvider, Provider<NightEditionCache> settingsProvider, Provider<AppConfig> preferencesProvider, Factory databaseProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.preferencesProvider = preferencesProvider;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public final Object get() {
        ServiceManager context = contextProvider.get();
        NightEditionCache nightEditionCache = settingsProvider.get();
        AppConfig appConfig = preferencesProvider.get();
        NewspaperGroupDao newspaperGroupTemplate = databaseProvider.get();
        // Arguments go in the order the service manager, the night-edition cache, the app config
        // and then the group DAO.
        return new NewspaperProvider(context, nightEditionCache, appConfig, newspaperGroupTemplate);
    }
}
