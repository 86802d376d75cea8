/*
 * Negative-button handler of the eligibility error dialog; it only dismisses, leaving disposal of
 * the presenter to the dismiss listener.
 */
package trial;

import android.content.DialogInterface;

public final class PresenterNoClickListener implements DialogInterface.OnClickListener {
    public final TrialPresenter presenter;

    public PresenterNoClickListener(TrialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
