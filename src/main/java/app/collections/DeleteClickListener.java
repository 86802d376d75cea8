/*
 * Handles the delete button by asking the dialog to delete its current collection without
 * confirmation, which brings up the confirm dialog first; a ViewCallbackRunnable of kind 1 is
 * passed as the after-removal callback.
 */
package app.collections;

import android.view.View;

import app.radio.preview.ViewCallbackRunnable;

public final class DeleteClickListener implements View.OnClickListener {
    public final BookmarkEditDialog dialog;

    public DeleteClickListener(BookmarkEditDialog bookmarkEditDialog) {
        this.dialog = bookmarkEditDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BookmarkEditDialog bookmarkEditDialog = this.dialog;
        bookmarkEditDialog.deleteCollection(bookmarkEditDialog.collection, new ViewCallbackRunnable(bookmarkEditDialog, 1), false);
    }
}
