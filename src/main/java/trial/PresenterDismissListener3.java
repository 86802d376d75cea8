/*
 * Dismiss listener of the unlimited-subscription dialog; once that dialog closes it disposes all
 * of the presenter's subscriptions.
 */
package trial;

import android.content.DialogInterface;

public final class PresenterDismissListener3 implements DialogInterface.OnDismissListener {
    public final TrialPresenter presenter;

    public PresenterDismissListener3(TrialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        presenter.dispose();
    }
}
