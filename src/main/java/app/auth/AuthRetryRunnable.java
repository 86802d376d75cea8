package app.auth;

/**
 * Action that retries service activation with the saved arguments.
 */
public final class AuthRetryRunnable implements io.reactivex.functions.Action {
    public final String userName;
    public final String serviceCode;
    public final String deviceKey;
    public final String locale;
    public final boolean retry;
    public final AuthorizationChecker owner;

    public AuthRetryRunnable(AuthorizationChecker authorizationChecker, String str, String str2, String str3, String str4, boolean z) {
        this.owner = authorizationChecker;
        this.userName = str;
        this.serviceCode = str2;
        this.deviceKey = str3;
        this.locale = str4;
        this.retry = z;
    }

    @Override
    public final void run() {
        AuthorizationChecker authorizationChecker = this.owner;
        String str = this.userName;
        String str2 = this.serviceCode;
        String str3 = this.deviceKey;
        String str4 = this.locale;
        // The retry flag is passed as the fourth argument, where activateService takes its primary
        // flag.
        authorizationChecker.activateService(str, str2, str3, this.retry, str4);
    }
}
