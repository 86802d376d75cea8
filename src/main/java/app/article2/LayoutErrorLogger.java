/*
 * Logs an error item's message at debug level, after setting the IssueLayout tag on Timber's
 * Forest logger.
 */
package app.article2;

public final class LayoutErrorLogger implements io.reactivex.functions.Consumer {
    @Override
    public void accept(Object o) {
        Throwable error = (Throwable) o;

        String message = error.getMessage();
        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        logger.tag("IssueLayout");
        logger.d(message);
    }
}
