/*
 * Dialog button listener that cancels its dialog, which also fires the dialog's cancel listener.
 */
package app.calrilor.handlers;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
