/*
 * Cancels an authorization dialog on its first cancel: it dismisses the dialog and tells the
 * owning checker to cancel authorization.
 */
package app.auth;

import android.content.DialogInterface;

import app.downloads.BooleanHolder;

public final class AuthCancelListener implements DialogInterface.OnCancelListener {
    public final AuthorizationChecker owner;
    public final BooleanHolder holder;

    public AuthCancelListener(AuthorizationChecker authorizationChecker, BooleanHolder handled) {
        this.owner = authorizationChecker;
        this.holder = handled;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AuthorizationChecker authorizationChecker = this.owner;
        BooleanHolder handled = this.holder;
        // This is a once-only guard. While the holder's value is FALSE the cancel runs, and after
        // that it does nothing. The value must be a Boolean, or the cast throws.
        if (!((Boolean) handled.value).booleanValue()) {
            handled.value = Boolean.TRUE;
            dialog.dismiss();
            authorizationChecker.cancelAuthorization();
        }
    }
}
