/*
 * Builds one of two objects on each get call, chosen by the id fixed at construction: id 0 builds
 * a ServiceRegistrar and any other id a BookDetailsViewModel. Both cases use the same four
 * providers, so what each provider must supply depends on id. Every get queries the providers
 * again and returns a new instance; nothing is cached here.
 */
package app.auth;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.bookdetails.BookDetailsViewModel;
import app.bookflow.OpenBookHelper;
import app.browse.CompositeAnalyticsTracker;
import app.catalog4.CatalogRepository;
import app.config.AppSettings;
import app.config.DeviceIdentifier;
import app.conflict.AccountSettingsState;
import dalravan.HotSpotConfigSource;

public final class AuthComponentFactory implements dagger.internal.Factory {
    public final int id;
    public final javax.inject.Provider appSettingsProvider;
    public final javax.inject.Provider md5DeviceIdentifierProvider;
    public final javax.inject.Provider serviceManagerProvider;
    public final javax.inject.Provider moduleProvider;

    /**
     * Providers are stored by position, whatever the parameter names say: the first goes to
     * appSettingsProvider, the second to md5DeviceIdentifierProvider, the third to
     * serviceManagerProvider and the fourth to moduleProvider.
     */
    public AuthComponentFactory(javax.inject.Provider catalogRepositoryProvider, javax.inject.Provider openBookHelperProvider, javax.inject.Provider compositeTrackerProvider, dagger.internal.Factory moduleProvider, int id) {
        this.id = id;
        this.appSettingsProvider = catalogRepositoryProvider;
        this.md5DeviceIdentifierProvider = openBookHelperProvider;
        this.serviceManagerProvider = compositeTrackerProvider;
        this.moduleProvider = moduleProvider;
    }

    @Override
    public final Object get() {
        switch (this.id) {
            case 0:
                {
                    // For id 0 the four providers must yield, in order, settings, a device
                    // identifier, the service manager and the account settings state.
                    AppSettings appSettings = (AppSettings) this.appSettingsProvider.get();
                    DeviceIdentifier deviceIdentifier = (DeviceIdentifier) this.md5DeviceIdentifierProvider.get();
                    ServiceManager serviceManager = (ServiceManager) this.serviceManagerProvider.get();
                    AccountSettingsState accountSettingsState = (AccountSettingsState) this.moduleProvider.get();
                    return new ServiceRegistrar(appSettings, deviceIdentifier, serviceManager, accountSettingsState);
                }
            default:
                {
                    // Any other id reads the same providers as catalog repository, book helper,
                    // tracker and hot-spot config. A provider of the wrong type fails here with
                    // ClassCastException.
                    CatalogRepository catalogRepository = (CatalogRepository) this.appSettingsProvider.get();
                    OpenBookHelper openBookHelper = (OpenBookHelper) this.md5DeviceIdentifierProvider.get();
                    CompositeAnalyticsTracker compositeAnalyticsTracker = (CompositeAnalyticsTracker) this.serviceManagerProvider.get();
                    HotSpotConfigSource hotSpotConfigSource = (HotSpotConfigSource) this.moduleProvider.get();
                    return new BookDetailsViewModel(catalogRepository, openBookHelper, compositeAnalyticsTracker, hotSpotConfigSource);
                }
        }
    }
}
