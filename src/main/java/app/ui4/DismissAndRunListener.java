/*
 * Dialog button handler that dismisses the dialog first, then runs the action if one was given; a
 * null action only dismisses.
 */
package app.ui4;

import android.content.DialogInterface;

public final class DismissAndRunListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public DismissAndRunListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (action != null)
            action.run();
    }
}
