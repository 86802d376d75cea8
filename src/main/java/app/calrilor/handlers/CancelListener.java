/*
 * Dialog cancel listener whose kind picks the target and the action. Kind 0 treats the target as a
 * CalriLor display-state listener and closes the reading activity. Any other kind treats it as a
 * comments thread view and drops its progress-dialog reference.
 */
package app.calrilor.handlers;

import android.app.Activity;
import android.content.DialogInterface;

import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final int kind;
    public final Object target;

    public CancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dlg) {
        switch (this.kind) {
            case 0:
                Activity activity = ((CalriLor.DisplayStateListener) this.target).calriLor;
                // Skipped when the activity is already finishing, so finish is not called a second
                // time.
                if (!activity.isFinishing()) {
                    dlg.dismiss();
                    activity.finish();
                }
                break;
            default:
                ((BaseCommentsThreadView) this.target).progressDialog = null;
                break;
        }
    }
}
