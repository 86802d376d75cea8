/*
 * Provides a Dagger factory that builds a PurchaseSyncHelper from two injected providers. Each
 * get() call asks both providers for their current values and passes them to a new helper, so the
 * factory keeps no instance between calls.
 */
package app.provider;

import app.appinfo.GeneralAppInfo;
import dagger.internal.Factory;
import javax.inject.Provider;
import network.service.ServiceClient;

public final class CombinedFactory implements Factory {

    public final Provider<GeneralAppInfo> generalAppInfoProvider;
    public final Provider<ServiceClient> serviceClientProvider;

    /**
     * The parameters come in the opposite order to the field declarations; callers must pass the
     * ServiceClient provider first.
     */
    public CombinedFactory(Provider<ServiceClient> serviceClientProvider, Provider<GeneralAppInfo> generalAppInfoProvider) {
        this.serviceClientProvider = serviceClientProvider;
        this.generalAppInfoProvider = generalAppInfoProvider;
    }

    @Override
    public final Object get() {
        ServiceClient client = this.serviceClientProvider.get();
        GeneralAppInfo appInfo = this.generalAppInfoProvider.get();
        return new PurchaseSyncHelper(client, appInfo);
    }
}
