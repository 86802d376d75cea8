/*
 * Error consumer for the library change-event stream. It logs the Throwable under the
 * MyLibraryController tag and does nothing more.
 */
package app.bookflow;

public final class LibraryLoadErrorLogger implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(Object o) {
        Throwable e = (Throwable) o;
        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        logger.tag("MyLibraryController");
        logger.e(e);
    }
}
