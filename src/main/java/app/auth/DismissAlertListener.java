/*
 * Dialog button handler that only dismisses the dialog, without cancelling it or notifying anyone.
 */
package app.auth;

import android.content.DialogInterface;

public final class DismissAlertListener implements DialogInterface.OnClickListener {

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
