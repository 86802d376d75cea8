/*
 * Handles a failed user authorization on the owning checker: it logs the error, hides progress and
 * picks a message by error type. In inline mode it ends the flow without a dialog. Otherwise a
 * connection failure gets a Retry/Cancel dialog and any other failure a titled dialog with one OK
 * button. The retry button gets the same user name, service code and device key, so the attempt
 * repeats with identical input.
 */
package app.auth;


import com.evsanor.pressreader.android.core.auth.AuthorizationException;
import com.evsanor.theborneopost.android.R;

import java.io.IOException;

public final class AuthErrorHandler implements io.reactivex.functions.Consumer {
    public final String userName;
    public final String serviceCode;
    public final String deviceKey;
    public final AuthorizationChecker owner;

    public AuthErrorHandler(AuthorizationChecker authorizationChecker, String userName, String serviceCode, String deviceKey) {
        this.owner = authorizationChecker;
        this.userName = userName;
        this.serviceCode = serviceCode;
        this.deviceKey = deviceKey;
    }

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        AuthorizationChecker authorizationChecker = this.owner;
        timber.log.Timber.e(error);
        authorizationChecker.hideProgress();
        // An IOException counts as a connection problem; every other Throwable maps to the generic
        // authorization message.
        String message = authorizationChecker.context.getString(error instanceof IOException ? R.string.error_connection : R.string.error_user_authorization);
        // Inline mode shows no dialog and finishes the flow straight away.
        if (authorizationChecker.handleInline) {
            new AuthorizationException(message, error);
            authorizationChecker.finishFlow();
        } else if (error instanceof IOException) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(authorizationChecker.context);
            builder.setMessage(message);
            // Back or an outside tap cannot close this dialog, so the user has to choose retry or
            // cancel.
            builder.setCancelable(false);
            builder.setPositiveButton(authorizationChecker.context.getString(R.string.btn_retry), new CancelAndRetryListener(authorizationChecker, this.userName, this.serviceCode, this.deviceKey));
            builder.setNegativeButton(authorizationChecker.context.getString(R.string.btn_cancel), new CancelAndStopListener(authorizationChecker));
            builder.show();
        } else {
            // Non-connection errors offer no retry, only a plain acknowledgement.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(authorizationChecker.context);
            builder.setTitle(R.string.error_dialog_title);
            builder.setMessage(message);
            builder.setPositiveButton(authorizationChecker.context.getString(R.string.btn_ok), new DismissPromptListener());
            builder.show();
        }
    }
}
