/*
 * Button listener that only dismisses its own dialog; it serves as the cancel button of the delete
 * confirmation.
 */
package app.collections;

import android.content.DialogInterface;

public final class DismissButtonListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
