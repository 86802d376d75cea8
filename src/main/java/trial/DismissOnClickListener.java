/*
 * Button handler that only dismisses its dialog; the presenter it holds is kept but never called
 * here.
 */
package trial;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    public final TrialPresenter presenter;

    public DismissOnClickListener(TrialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
