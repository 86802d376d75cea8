/*
 * An Rx completion action that closes the bookmark editor once its save has finished.
 */
package handlers;

import app.collections.BookmarkEditDialog;

/**
 * Runs when the bookmark's collections have been saved: the progress is hidden and the dialog is
 * closed. kind tells which screen it serves (1: the bookmark editor).
 */
public final class SuccessConsumer implements io.reactivex.functions.Action {
    public final int kind;
    public final Object target;

    public SuccessConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // run casts target whatever value kind holds, so target must be a BookmarkEditDialog or
        // the cast throws.
        BookmarkEditDialog dialog = (BookmarkEditDialog) this.target;
        dialog.hideProgress();
        dialog.dismiss();
    }
}
