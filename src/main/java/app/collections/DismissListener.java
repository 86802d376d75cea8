/*
 * When a BookmarkEditDialog closes, this clears the dialog's subscriptions and its adapter's, and
 * disposes the pages view's subscriptions if a pages holder exists. Clearing leaves the first two
 * sets usable, so they can take subscriptions again.
 */
package app.collections;

import android.content.DialogInterface;

import app.collectiondialog.CollectionsAdapter;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final BookmarkEditDialog dialog;

    public DismissListener(BookmarkEditDialog bookmarkEditDialog) {
        this.dialog = bookmarkEditDialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        BookmarkEditDialog bookmarkEditDialog = this.dialog;
        bookmarkEditDialog.disposables.clear();
        CollectionsAdapter collectionsAdapter = bookmarkEditDialog.adapter;
        if (collectionsAdapter != null) {
            collectionsAdapter.disposables.clear();
            CollectionsAdapter.PagesHolder pagesHolder = collectionsAdapter.pagesHolder;
            if (pagesHolder != null) {
                // Unlike clear, dispose makes this container dispose anything added to it later.
                pagesHolder.pagesView.getDisposables().dispose();
            }
        }
    }
}
