/*
 * Dialog button handler that cancels the dialog and then tells the owning checker to cancel
 * authorization.
 */
package app.auth;

import android.content.DialogInterface;

public final class CancelAndCloseListener implements DialogInterface.OnClickListener {
    public final AuthorizationChecker owner;

    public CancelAndCloseListener(AuthorizationChecker owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Cancelling, unlike dismissing, also fires any cancel listener set on the dialog.
        dialogInterface.cancel();
        this.owner.cancelAuthorization();
    }
}
