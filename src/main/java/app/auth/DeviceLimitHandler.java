/*
 * Error callback for a service activation. It tags a device-limit error with the user name, then
 * passes any error to the checker's showError together with an action that repeats the same
 * activation.
 */
package app.auth;

import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;

public final class DeviceLimitHandler implements io.reactivex.functions.Consumer {
    public final String userName;
    public final String serviceCode;
    public final String deviceKey;
    public final String locale;
    public final boolean retry;
    public final AuthorizationChecker owner;

    public DeviceLimitHandler(AuthorizationChecker authorizationChecker, String userName, String serviceCode, String deviceKey, String locale, boolean retry) {
        this.owner = authorizationChecker;
        this.userName = userName;
        this.serviceCode = serviceCode;
        this.deviceKey = deviceKey;
        this.locale = locale;
        this.retry = retry;
    }

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        AuthorizationChecker authorizationChecker = this.owner;
        // Only a DeviceLimitException has this extras bundle, and the user name goes under
        // "username" so that showError receives it with the error.
        if (error instanceof DeviceLimitException) {
            ((DeviceLimitException) error).extras.putString("username", this.userName);
        }
        // The retry action captures these same arguments, so running it calls activateService
        // again with identical input.
        authorizationChecker.showError(error, new AuthRetryRunnable(authorizationChecker, this.userName, this.serviceCode, this.deviceKey, this.locale, this.retry));
    }
}
