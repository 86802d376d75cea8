package app.auth;

import android.content.DialogInterface;

/**
 * Cancels the dialog and then cancels the authorization.
 */
public final class CancelAndStopListener implements DialogInterface.OnClickListener {
    public final AuthorizationChecker owner;

    public CancelAndStopListener(AuthorizationChecker authorizationchecker) {
        this.owner = authorizationchecker;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        this.owner.cancelAuthorization();
    }
}
