/*
 * A dialog button listener that dismisses the dialog whichever button index is clicked.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
