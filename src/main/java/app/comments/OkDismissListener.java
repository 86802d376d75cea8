/*
 * Dialog click listener that dismisses its dialog and takes no further action, so any button using
 * it simply closes the dialog.
 */
package app.comments;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class OkDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int i = BaseCommentsThreadView.defaultResponseValue;
        dialogInterface.dismiss();
    }
}
