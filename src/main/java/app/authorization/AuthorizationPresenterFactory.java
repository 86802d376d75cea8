/*
 * Supplies a new AuthorizationPresenterImpl on each get(), built from a ServiceManager and a
 * CompositeAnalyticsTracker resolved from their providers at that moment.
 */
package app.authorization;

import app.browse.CompositeAnalyticsTracker;
import app.di4.ProvidersComponent.ProvidersModule;

import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationPresenterImpl;
import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class AuthorizationPresenterFactory implements Factory {
    public final Provider<ServiceManager> service;
    public final Provider<CompositeAnalyticsTracker> ui;

    /**
     * Takes the concrete ProvidersModule provider types but keeps them as plain Provider fields;
     * get() passes the service manager first and the tracker second.
     */
    public AuthorizationPresenterFactory(final ProvidersModule.ServiceManagerProvider service, final ProvidersModule.CompositeAnalyticsTrackerProvider ui) {
        this.service = service;
        this.ui = ui;
    }

    @Override
    public final Object get() {
        return new AuthorizationPresenterImpl(this.service.get(), this.ui.get());
    }
}
