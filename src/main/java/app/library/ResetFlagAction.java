package app.library;

import app.rx.Action;

/**
 * Clears the catalog's static loaded flag when the rx chain completes.
 */
public final class ResetFlagAction implements Action {

    @Override
    public void run() {
        MyLibraryCatalog.loaded = false;
    }

}
