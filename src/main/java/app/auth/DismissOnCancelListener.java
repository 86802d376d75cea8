/*
 * Cancel handler that dismisses the dialog and then reports completion through the owner's sign-in
 * callback, if one is set. Backing out of the dialog therefore counts as finishing sign-in.
 */
package app.auth;

import android.content.DialogInterface;

import app.downloads.MainCallbacks;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    public final AuthorizationChecker owner;

    public DismissOnCancelListener(AuthorizationChecker owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        MainCallbacks callbacks = this.owner;
        dialogInterface.dismiss();
        MainCallbacks.SignInSuccessCallback callback = callbacks.signInCallback;
        // Skipped when no sign-in callback has been set.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
