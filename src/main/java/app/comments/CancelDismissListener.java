/*
 * Dialog button listener that closes the dialog it is attached to and does nothing else, whatever
 * button index arrives in which.
 */
package app.comments;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class CancelDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int i = BaseCommentsThreadView.defaultResponseValue;
        dialogInterface.dismiss();
    }
}
