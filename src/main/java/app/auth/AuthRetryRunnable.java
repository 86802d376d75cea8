/*
 * Stores the arguments of one service activation so it can be rerun later as an RxJava Action.
 */
package app.auth;

public final class AuthRetryRunnable implements io.reactivex.functions.Action {
    public final String userName;
    public final String serviceCode;
    public final String deviceKey;
    public final String locale;
    public final boolean retry;
    public final AuthorizationChecker owner;

    public AuthRetryRunnable(AuthorizationChecker authorizationChecker, String userName, String serviceCode, String deviceKey, String locale, boolean retry) {
        this.owner = authorizationChecker;
        this.userName = userName;
        this.serviceCode = serviceCode;
        this.deviceKey = deviceKey;
        this.locale = locale;
        this.retry = retry;
    }

    @Override
    public final void run() {
        AuthorizationChecker authorizationChecker = this.owner;
        // The argument order differs from the constructor: retry is passed before locale here.
        authorizationChecker.activateService(this.userName, this.serviceCode, this.deviceKey, this.retry, this.locale);
    }
}
