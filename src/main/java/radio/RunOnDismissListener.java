/*
 * Dialog button listener that dismisses first, then runs its action unless it is null; which
 * button was pressed does not matter.
 */
package radio;

import android.content.DialogInterface;

public final class RunOnDismissListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public RunOnDismissListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Runnable runnable = this.action;
        if (runnable != null) {
            runnable.run();
        }
    }
}
