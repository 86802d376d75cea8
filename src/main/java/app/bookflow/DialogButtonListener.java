/*
 * Dialog click listener that dismisses the dialog whatever button was pressed. The mode given at
 * construction only selects which branch runs first.
 */
package app.bookflow;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogButtonListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 dismisses at once. Any other mode reads the comments view's default response
        // value, then dismisses.
        switch (mode) {
            case 0:
                dialog.dismiss();
                return;
            default:
                {
                    int value = BaseCommentsThreadView.defaultResponseValue;
                    dialog.dismiss();
                    return;
                }
        }
    }
}
