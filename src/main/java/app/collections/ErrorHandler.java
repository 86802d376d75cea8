package app.collections;

/**
 * Error handler for dialog requests. It closes any progress dialog and shows the error message.
 */
public final class ErrorHandler implements io.reactivex.functions.Consumer {
    public final BookmarkEditDialog dialog;

    public ErrorHandler(BookmarkEditDialog bookmarkEditDialog) {
        this.dialog = bookmarkEditDialog;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        BookmarkEditDialog bookmarkEditDialog = this.dialog;
        bookmarkEditDialog.hideProgress();
        bookmarkEditDialog.showError(th);
    }
}
