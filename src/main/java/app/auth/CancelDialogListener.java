/*
 * Dialog button handler that cancels the dialog and then has the owning checker cancel
 * authorization.
 */
package app.auth;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final AuthorizationChecker owner;

    public CancelDialogListener(AuthorizationChecker owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Cancelling triggers any cancel listener on the dialog before it closes.
        dialogInterface.cancel();
        this.owner.cancelAuthorization();
    }
}
