/*
 * Dialog button listener that dismisses the dialog first, then runs its stored action if it is not
 * null; the button index is ignored.
 */
package radio;

import android.content.DialogInterface;

public final class RunAfterDismissListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public RunAfterDismissListener(Runnable action) {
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
