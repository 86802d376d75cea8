/*
 * Completion action that sets MyLibraryCatalog.loaded back to false.
 */
package app.library;

import io.reactivex.functions.Action;
public final class ResetFlagAction implements Action {

    @Override
    public void run() {
        MyLibraryCatalog.loaded = false;
    }

}
