/*
 * RxJava action that, when run, clears the reset flag on the widgets object obtained from the app
 * root.
 */
package authorization;

import app.di5.AppRoot;

import io.reactivex.functions.Action;

public final class ResetFlagRunnable
        implements Action {
    @Override
    public final void run() {
        AppRoot.getInstance().getWidgets().setResetFlag(false);
    }
}
