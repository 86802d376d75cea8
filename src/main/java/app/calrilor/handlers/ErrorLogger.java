/*
 * Stateless RxJava error handler: every throwable goes to Logger2.logError, and nothing is
 * rethrown.
 */
package app.calrilor.handlers;

import app.logging.Logger2;

import io.reactivex.functions.Consumer;

/**
 * The error consumer of a subscription whose failure is only logged.
 */
public final class ErrorLogger implements Consumer<Throwable> {
    @Override
    public void accept(Throwable t) {
        Logger2.logError(t);
    }
}
