/*
 * Positive-button handler of the eligibility error dialog; it only dismisses, and that dialog's
 * dismiss listener then disposes the presenter.
 */
package trial;

import android.content.DialogInterface;

public final class PresenterClickListener implements DialogInterface.OnClickListener {
    public final TrialPresenter presenter;

    public PresenterClickListener(TrialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
