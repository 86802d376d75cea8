/*
 * Callable that activates a service by key. It deauthorizes the given service if there is one,
 * then registers with the stored user id, the saved service name, the service code and the device
 * key, and returns the new Service.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import java.util.concurrent.Callable;

public final class ServiceLoadCall implements Callable<Service> {
    public final AuthorizationChecker owner;
    public final Service service;
    public final String serviceCode;
    public final String deviceKey;

    public ServiceLoadCall(AuthorizationChecker authorizationChecker, Service service, String serviceCode, String deviceKey) {
        this.owner = authorizationChecker;
        this.service = service;
        this.serviceCode = serviceCode;
        this.deviceKey = deviceKey;
    }

    @Override
    public final Service call() throws InvalidResponseException {
        AuthorizationChecker authorizationChecker = this.owner;
        Service service = this.service;
        // A null service means there is nothing to undo. If deauthorize throws, registration is
        // skipped and the error leaves call.
        if (service != null) {
            authorizationChecker.authRepository.deauthorize(service, false);
        }
        // InvalidResponseException from registration passes out of call to whoever runs it.
        return authorizationChecker.authRepository.registerByKey(authorizationChecker.getUserId(), authorizationChecker.userPrefs.getServiceName(), this.serviceCode, this.deviceKey);
    }
}
