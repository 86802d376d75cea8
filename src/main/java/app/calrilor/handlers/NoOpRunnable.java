/*
 * RxJava Action that does nothing when run.
 */
package app.calrilor.handlers;

import io.reactivex.functions.Action;

public final class NoOpRunnable implements Action {

    @Override
    public final void run() {
    }
}
