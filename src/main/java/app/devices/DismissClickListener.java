package app.devices;

import android.content.DialogInterface;

/**
 * Button listener that dismisses the dialog whichever button is pressed, ignoring the button
 * index.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
