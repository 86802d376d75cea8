/*
 * Dagger factory that creates a new ProvidersManager on every get() from a Context and a
 * ServiceManager, each taken from its stored provider at call time.
 */
package app.account;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ContextCoreFactory implements Factory {
    public final Provider<ServiceManager> appProvider;

    public final Provider<Context> contextProvider;

    public ContextCoreFactory(Provider<Context> contextProvider, Provider<ServiceManager> appProvider) {
        this.contextProvider = contextProvider;
        this.appProvider = appProvider;
    }

    @Override
    public final Object get() {
        // The context is resolved before the service manager, matching the order of the
        // constructor arguments.
        Context ctx = this.contextProvider.get();
        ServiceManager app = this.appProvider.get();
        return new ProvidersManager(ctx, app);
    }
}
