/*
 * Disposes all of the presenter's subscriptions when its dialog is cancelled; the confirmation
 * dialog pairs it with its negative button.
 */
package trial;

import android.content.DialogInterface;

public final class PresenterCancelListener implements DialogInterface.OnCancelListener {
    public final TrialPresenter presenter;

    public PresenterCancelListener(TrialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        presenter.dispose();
    }
}
