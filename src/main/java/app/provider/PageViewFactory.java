/*
 * Provides a Dagger factory that builds a new PurchaseSender from the ServiceClient returned by
 * the stored provider on each get() call.
 */
package app.provider;

import dagger.internal.Factory;
import javax.inject.Provider;
import network.service.ServiceClient;

public final class PageViewFactory implements Factory {
    public final Provider<ServiceClient> provider;

    public PageViewFactory(Factory serviceClientProvider) {
        this.provider = serviceClientProvider;
    }

    @Override
    public final Object get() {
        ServiceClient client = this.provider.get();
        return new PurchaseSender(client);
    }
}
