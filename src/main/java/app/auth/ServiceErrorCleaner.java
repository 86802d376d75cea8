/*
 * Error callback tied to one service: when a failed operation leaves no services, it registers the
 * device again under that service's name.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;

public final class ServiceErrorCleaner implements io.reactivex.functions.Consumer {
    public final AuthorizationChecker owner;
    public final Service service;

    public ServiceErrorCleaner(AuthorizationChecker authorizationChecker, Service service) {
        this.owner = authorizationChecker;
        this.service = service;
    }

    @Override
    public final void accept(Object obj) {
        // The Throwable is not used beyond the cast; every failure leads to the same check.
        Throwable error = (Throwable) obj;
        AuthorizationChecker authorizationChecker = this.owner;
        Service service = this.service;
        String userId = authorizationChecker.getUserId();
        String serviceName = service.getName();
        // with no services left, the device is registered again
        if (authorizationChecker.serviceManager.getServices().isEmpty()) {
            try {
                authorizationChecker.authRepository.registerDevice(userId, serviceName);
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
        }
    }
}
