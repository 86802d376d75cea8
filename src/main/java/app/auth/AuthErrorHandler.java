package app.auth;


import com.evsanor.pressreader.android.core.auth.AuthorizationException;
import com.evsanor.theborneopost.android.R;

import java.io.IOException;

/**
 * Error consumer for user authorization that chooses between an inline failure, a retry dialog and
 * a plain error dialog.
 */
public final class AuthErrorHandler implements io.reactivex.functions.Consumer {
    public final String userName;
    public final String serviceCode;
    public final String deviceKey;
    public final AuthorizationChecker owner;

    public AuthErrorHandler(AuthorizationChecker authorizationChecker, String str, String str2, String str3) {
        this.owner = authorizationChecker;
        this.userName = str;
        this.serviceCode = str2;
        this.deviceKey = str3;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        AuthorizationChecker authorizationChecker = this.owner;
        timber.log.Timber.e(th);
        authorizationChecker.hideProgress();
        // Connection errors get a connection message; every other error gets the generic
        // user-authorization message.
        String string = authorizationChecker.context.getString(th instanceof IOException ? R.string.error_connection : R.string.error_user_authorization);
        if (authorizationChecker.handleInline) {
            new AuthorizationException(string, th);
            authorizationChecker.finishFlow();
        } else if (th instanceof IOException) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(authorizationChecker.context);
            androidx.appcompat.app.AlertDialog.Builder alertParams = builder;
            alertParams.setMessage(string);
            // The retry dialog is not cancelable, so the user must choose either retry or cancel.
            alertParams.setCancelable(false);
            String string2 = authorizationChecker.context.getString(R.string.btn_retry);
            String str2 = this.serviceCode;
            String str3 = this.deviceKey;
            String str4 = this.userName;
            builder.setPositiveButton(string2, new CancelAndRetryListener(authorizationChecker, str4, str2, str3));
            builder.setNegativeButton(authorizationChecker.context.getString(R.string.btn_cancel), new CancelAndStopListener(authorizationChecker));
            builder.show();
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(authorizationChecker.context);
            builder2.setTitle(R.string.error_dialog_title);
            builder2.setMessage(string);
            builder2.setPositiveButton(authorizationChecker.context.getString(R.string.btn_ok), new DismissPromptListener());
            builder2.show();
        }
    }
}
