package app.auth;

import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;

/**
 * Error consumer for service activation that shows the error with a retry action.
 */
public final class DeviceLimitHandler implements io.reactivex.functions.Consumer {
    public final String userName;
    public final String serviceCode;
    public final String deviceKey;
    public final String locale;
    public final boolean retry;
    public final AuthorizationChecker owner;

    public DeviceLimitHandler(AuthorizationChecker authorizationChecker, String str, String str2, String str3, String str4, boolean z) {
        this.owner = authorizationChecker;
        this.userName = str;
        this.serviceCode = str2;
        this.deviceKey = str3;
        this.locale = str4;
        this.retry = z;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        AuthorizationChecker authorizationChecker = this.owner;
        String str = this.userName;
        // A device-limit error carries the user name in its extras so the error UI can use it.
        if (th instanceof DeviceLimitException) {
            ((DeviceLimitException) th).extras.putString("username", str);
        }
        String str2 = this.serviceCode;
        String str3 = this.deviceKey;
        String str4 = this.locale;
        boolean z = this.retry;
        // The retry repeats activation with exactly the same arguments.
        authorizationChecker.showError(th, new AuthRetryRunnable(authorizationChecker, str, str2, str3, str4, z));
    }
}
