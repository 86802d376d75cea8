/*
 * Shows the storage-unavailable error dialog on the reading activity. It builds the dialog once
 * and reuses the stored instance on later runs. Cancelling the dialog closes the activity through
 * CancelListener kind 0.
 */
package app.calrilor.handlers;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.theborneopost.android.R;

public final class ErrorDialogRunnable implements Runnable {

    public final CalriLor.DisplayStateListener owner;

    public ErrorDialogRunnable(CalriLor.DisplayStateListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The built dialog is kept on the activity, so repeated runs show it again rather than
        // stacking new dialogs.
        if (owner.calriLor.errorDialog == null) {
            AlertDialog.Builder b = new AlertDialog.Builder(owner.calriLor);
            b.setTitle(R.string.error_dialog_title);
            b.setMessage(R.string.error_storage_not_available);
            b.setCancelable(true);
            b.setOnCancelListener(new CancelListener(0, owner));
            owner.calriLor.errorDialog = b.show();
        } else {
            owner.calriLor.errorDialog.show();
        }
    }
}
