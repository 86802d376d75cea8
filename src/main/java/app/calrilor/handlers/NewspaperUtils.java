/*
 * Holds one static ServiceManager that setServiceManager installs. The getters read it into a
 * local and return null until it is set, so every caller must expect null. currentService is the
 * same call as getService.
 */
package app.calrilor.handlers;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * Shortcut to the current service of the app's service manager, for code that has no injected
 * manager at hand.
 */
public final class NewspaperUtils {
    /**
     * Null until setServiceManager runs; a later call replaces it.
     */
    private static ServiceManager serviceManager;

    private NewspaperUtils() {
    }

    public static void setServiceManager(ServiceManager manager) {
        serviceManager = manager;
    }

    /** The current service, or null before the service manager is set or when there is none. */
    public static Service getService() {
        // Read once into a local, so the null check and the call use the same manager even if the
        // field is replaced in between.
        ServiceManager manager = serviceManager;
        return manager != null ? manager.getCurrentService() : null;
    }

    public static Service currentService() {
        return getService();
    }

    /** The service of that name, or null before the service manager is set or when there is none. */
    public static Service findService(String name) {
        ServiceManager manager = serviceManager;
        return manager != null ? manager.findService(name) : null;
    }
}
