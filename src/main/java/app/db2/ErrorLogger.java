/*
 * Rx error callback that sends any Throwable to the app logger's error output.
 */
package app.db2;

import io.reactivex.functions.Consumer;
import app.logging.Logger2;

public final class ErrorLogger implements Consumer<Throwable> {

    @Override
    public final void accept(Throwable ex) {
        Logger2.logger.error(ex);
    }
}
