/*
 * Drops the edit dialog's progressDialog reference when the user cancels it, so hideProgress and
 * showProgress never act on a cancelled dialog.
 */
package app.collections;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final BookmarkEditDialog dialog;

    public CancelListener(BookmarkEditDialog bookmarkEditDialog) {
        this.dialog = bookmarkEditDialog;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.progressDialog = null;
    }
}
