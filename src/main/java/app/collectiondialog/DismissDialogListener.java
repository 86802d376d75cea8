/*
 * Dialog button listener that only dismisses its dialog, whatever the button.
 */
package app.collectiondialog;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
