/*
 * Dagger factory that builds a new MyLibraryCatalog from the provider's ServiceManager each time
 * get is called.
 */
package app.library;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;
import dagger.internal.Factory;
public final class ServiceProvider implements Factory {

    public final Provider<ServiceManager> provider;

    public ServiceProvider(Provider<ServiceManager> provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        return new MyLibraryCatalog(this.provider.get());
    }
}
