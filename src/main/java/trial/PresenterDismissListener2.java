/*
 * Dismiss listener of the network error dialog; it disposes the presenter's subscriptions however
 * that dialog goes away.
 */
package trial;

import android.content.DialogInterface;

public final class PresenterDismissListener2 implements DialogInterface.OnDismissListener {
    public final TrialPresenter presenter;

    public PresenterDismissListener2(TrialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        presenter.dispose();
    }
}
