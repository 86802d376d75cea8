/*
 * Button handler that first disposes every subscription the given presenter holds, then dismisses
 * the dialog whose button was clicked.
 */
package trial;

import android.content.DialogInterface;

public final class DismissAndCloseListener implements DialogInterface.OnClickListener {
    public final TrialPresenter presenter;

    public DismissAndCloseListener(TrialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        presenter.dispose();
        dialog.dismiss();
    }
}
