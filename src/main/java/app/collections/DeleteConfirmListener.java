/*
 * Positive button of the delete confirmation. It dismisses the confirmation, then re-enters
 * deleteCollection with confirmed set to true and the same collection and callback, which starts
 * the actual delete.
 */
package app.collections;

import android.content.DialogInterface;

import app.radio.preview.ViewCallbackRunnable;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final Collection collection;
    public final BookmarkEditDialog dialog;
    public final Runnable callback;

    public DeleteConfirmListener(BookmarkEditDialog bookmarkEditDialog, Collection collection, ViewCallbackRunnable viewCallbackRunnable) {
        this.dialog = bookmarkEditDialog;
        this.collection = collection;
        this.callback = viewCallbackRunnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BookmarkEditDialog bookmarkEditDialog = this.dialog;
        // getClass only throws if the dialog reference is null.
        bookmarkEditDialog.getClass();
        dialogInterface.dismiss();
        // The cast back holds because the constructor accepts only a ViewCallbackRunnable.
        bookmarkEditDialog.deleteCollection(this.collection, (ViewCallbackRunnable) this.callback, true);
    }
}
