/*
 * Success callback that makes the received Service current, hides progress, and notifies the
 * callback only when the service is authorized.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;

public final class ServiceSelectHandler implements io.reactivex.functions.Consumer {
    public final AuthorizationChecker owner;
    public final boolean forced;

    public ServiceSelectHandler(AuthorizationChecker authorizationChecker, boolean forced) {
        this.owner = authorizationChecker;
        this.forced = forced;
    }

    @Override
    public final void accept(Object obj) {
        Service service = (Service) obj;
        AuthorizationChecker authorizationChecker = this.owner;
        authorizationChecker.currentService = service;
        authorizationChecker.hideProgress();
        // An unauthorized service still becomes current but triggers no notification; forced is
        // passed on unchanged.
        if (authorizationChecker.currentService.isAuthorized()) {
            authorizationChecker.notifyCallback(authorizationChecker.currentService, true, this.forced);
        }
    }
}
