/*
 * Builds a new LibraryAuthorizer on every get call. It uses four providers kept since
 * construction: hotspot manager, auth providers manager, service manager and analytics tracker,
 * passed in that order.
 */
package authorization;

import app.account.AuthProvidersManager;
import app.browse.CompositeAnalyticsTracker;
import app.hotspot.HotspotManager;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DependencyFactory
        implements Factory {
    public final Provider<HotspotManager> hotspotManagerProvider;
    public final Provider<AuthProvidersManager> authProvidersManagerProvider;
    public final Provider<ServiceManager> serviceManagerProvider;
    public final Provider<CompositeAnalyticsTracker> analyticsTrackerProvider;

    /**
     * The parameters are typed as Factory but stored in Provider fields, which works because
     * Dagger's Factory extends Provider. Each one must yield the type its field names.
     */
    public DependencyFactory(Factory hotspotManager, Factory authProvidersManager, Factory serviceManager, Factory analyticsTracker) {
        this.hotspotManagerProvider = hotspotManager;
        this.authProvidersManagerProvider = authProvidersManager;
        this.serviceManagerProvider = serviceManager;
        this.analyticsTrackerProvider = analyticsTracker;
    }

    @Override
    public final Object get() {
        // Nothing is cached, so every call creates a separate authorizer.
        return new LibraryAuthorizer(hotspotManagerProvider.get(), authProvidersManagerProvider.get(), serviceManagerProvider.get(), analyticsTrackerProvider.get());
    }
}
