/*
 * Dialog button listener that only dismisses its dialog, whichever button was pressed.
 */
package app.calrilor.handlers;

import android.content.DialogInterface;

/**
 * Dismisses the dialog.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
