/*
 * An Rx Action whose run does nothing, for callbacks that need no work.
 */
package app.db2;

import io.reactivex.functions.Action;

public final class NoOpRunnable implements Action {

    @Override
    public final void run() {
    }
}
