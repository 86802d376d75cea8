/*
 * Dialog button handler that dismisses the dialog whichever button was pressed.
 */
package app.authorization;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
