/*
 * Button handler that only closes the dialog; it sends no order result and touches no shared
 * state.
 */
package app.downloads;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
