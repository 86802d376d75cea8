/*
 * Dialog button handler that dismisses the dialog and then reports completion through the owner's
 * sign-in callback, if one is set.
 */
package app.auth;

import android.content.DialogInterface;

import app.downloads.MainCallbacks;

public final class DismissAndNotifyListener implements DialogInterface.OnClickListener {
    public final AuthorizationChecker owner;

    public DismissAndNotifyListener(AuthorizationChecker owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainCallbacks callbacks = this.owner;
        dialogInterface.dismiss();
        // The owner is read through its MainCallbacks type. A null callback means the click only
        // closes the dialog.
        MainCallbacks.SignInSuccessCallback callback = callbacks.signInCallback;
        if (callback != null) {
            callback.onComplete();
        }
    }
}
