/*
 * Error consumer that sets MyLibraryCatalog.loaded back to false, then logs the Throwable it
 * receives.
 */
package app.library;

import app.logging.Logger2;
import io.reactivex.functions.Consumer;
public final class ResetFlagErrorConsumer implements Consumer {

    @Override
    public void accept(Object o) {
        Throwable e = (Throwable) o;
        MyLibraryCatalog.loaded = false;
        Logger2.logError(e);
    }

}
