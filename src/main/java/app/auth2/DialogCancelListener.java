/*
 * Cancel listener that forwards a dialog cancel to the OAuth dialog's callback, if one is set.
 */
package app.auth2;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final OAuthDialog dialog;

    public DialogCancelListener(OAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        OAuthDialog.Callback2 callback = this.dialog.callback;
        if (callback != null) {
            // No dismiss here, since Android's Dialog.cancel dismisses the dialog itself.
            callback.onCancel();
        }
    }
}
