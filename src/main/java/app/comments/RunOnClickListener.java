/*
 * Dialog button listener that first dismisses the dialog and then runs the confirm action given at
 * construction.
 */
package app.comments;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class RunOnClickListener implements DialogInterface.OnClickListener {
    public final Runnable onConfirm;

    public RunOnClickListener(Runnable runnable) {
        this.onConfirm = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int i = BaseCommentsThreadView.defaultResponseValue;
        // Dismissing first means the dialog is closed before onConfirm runs, even if that action
        // throws.
        dialogInterface.dismiss();
        this.onConfirm.run();
    }
}
