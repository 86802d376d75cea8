/*
 * Dismisses the dialog, then runs the stored action if present; the constructor accepts only a
 * ShowDefaultRunnable, kept as a plain Runnable.
 */
package radio;

import android.content.DialogInterface;

public final class RunOnDismissCallbackListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public RunOnDismissCallbackListener(ShowDefaultRunnable action) {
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
