/*
 * Provides a Dagger factory that wraps a ServiceClient provider and builds a new
 * PurchaseRequestHolder around the provided client on every get() call.
 */
package app.provider;

import dagger.internal.Factory;
import javax.inject.Provider;
import network.service.ServiceClient;

public final class EntryFactory implements Factory {


    public final Provider<ServiceClient> serviceClientProvider;

    public EntryFactory(Provider<ServiceClient> serviceClientProvider) {
        this.serviceClientProvider = serviceClientProvider;
    }

    @Override
    public final Object get() {
        ServiceClient client = this.serviceClientProvider.get();
        return new PurchaseRequestHolder(client);
    }
}
