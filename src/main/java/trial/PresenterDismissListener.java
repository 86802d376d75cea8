/*
 * Disposes every subscription of the presenter whenever its dialog is dismissed, whichever button
 * or path closed it.
 */
package trial;

import android.content.DialogInterface;

public final class PresenterDismissListener implements DialogInterface.OnDismissListener {
    public final TrialPresenter presenter;

    public PresenterDismissListener(TrialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        presenter.dispose();
    }
}
