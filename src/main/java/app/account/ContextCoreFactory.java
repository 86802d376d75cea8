package app.account;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import cy.a_2;

import lw.f_2;

/**
 * Creates a new ProvidersManager on each get(), resolving the Context before the ServiceManager.
 */
public final class ContextCoreFactory implements f_2 {
    public final a_2<ServiceManager> appProvider;

    public final a_2<Context> contextProvider;

    public ContextCoreFactory(a_2<Context> contextProvider, a_2<ServiceManager> appProvider) {
        this.contextProvider = contextProvider;
        this.appProvider = appProvider;
    }

    @Override
    public final Object get() {
        Context ctx = this.contextProvider.get();
        ServiceManager app = this.appProvider.get();
        return new ProvidersManager(ctx, app);
    }
}
