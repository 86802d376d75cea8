/*
 * The private constructor leaves INSTANCE as the only instance; IndexedConsumer with kind 0 routes
 * errors here.
 */
package app.feed;

import app.logging.Logger2;

/**
 * Logs a masthead image that failed to load; the title stays as plain text.
 */
public final class MastheadErrorHandler {
    public static final MastheadErrorHandler INSTANCE = new MastheadErrorHandler();

    private MastheadErrorHandler() {
    }

    public void onError(Throwable t) {
        Logger2.log(t);
    }
}
