/*
 * Button listener that tells the dialog's callback the flow is finished, then dismisses the
 * dialog.
 */
package app.auth2;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final OAuthDialog dialog;

    public DialogButtonClickListener(OAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        OAuthDialog dialog = this.dialog;
        OAuthDialog.Callback2 callback = dialog.callback;
        if (callback != null) {
            // The callback is notified before dismiss, so it still sees the dialog open.
            callback.onFinish();
        }
        dialog.dismiss();
    }
}
