/*
 * Error callback that casts the Throwable and does nothing else: no log and no rethrow.
 */
package app.auth;

// ignores the error
public final class NoOpErrorHandler implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
    }
}
