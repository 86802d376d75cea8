/*
 * Injection factory that builds a new ServiceReachability on each get from a health-check provider
 * and a service-manager provider.
 */
package app.downloads;

import app.catalog2.ServiceHealthCheck;
import dagger.internal.Factory;
import javax.inject.Provider;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class TaskFactory implements Factory {
    public final Provider<ServiceHealthCheck> healthCheckProvider;
    public final Provider<ServiceManager> serviceManagerProvider;

    /**
     * Arguments are taken in a different order from ServiceReachability's constructor.
     */
    public TaskFactory(Provider serviceManagerProvider, Factory healthCheckProvider) {
        this.healthCheckProvider = healthCheckProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public final Object get() {
        // Each call builds a fresh object from the instances the providers return at that moment.
        return new ServiceReachability(this.healthCheckProvider.get(), this.serviceManagerProvider.get());
    }
}
