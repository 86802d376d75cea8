/*
 * Error path of the delete request: it hides the progress dialog first, then shows the error
 * message in an alert.
 */
package app.collections;

public final class ErrorHandler implements io.reactivex.functions.Consumer {
    public final BookmarkEditDialog dialog;

    public ErrorHandler(BookmarkEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
        this.dialog.hideProgress();
        this.dialog.showError(error);
    }
}
