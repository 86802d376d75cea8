/*
 * Shows a processing progress dialog for the comments thread view unless one is already visible,
 * and stores it in the view's progressDialog field for later use.
 */
package app.comments;

import android.app.Dialog;
import android.content.Context;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.theborneopost.android.R;

import app.di5.AppRoot;
import app.downloads.UserNotification;
import app.calrilor.handlers.CancelListener;

public final class ProgressDialogRunnable implements Runnable {
    public final BaseCommentsThreadView view;

    public ProgressDialogRunnable(BaseCommentsThreadView baseCommentsThreadView) {
        this.view = baseCommentsThreadView;
    }

    @Override
    public final void run() {
        Dialog dialog = this.view.progressDialog;
        // A null or hidden dialog is replaced, while a visible one is left alone, so running this
        // twice does not open a second dialog over the first.
        if (dialog == null || !dialog.isShowing()) {
            BaseCommentsThreadView baseCommentsThreadView = this.view;
            UserNotification userNotification = AppRoot.getInstance().getUserNotification();
            Context context = baseCommentsThreadView.getContext();
            String message = AppRoot.getInstance().appContext.getResources().getString(R.string.dlg_processing);
            baseCommentsThreadView.progressDialog = userNotification.createProgressDialog(context, message, true, null);
            // Touching outside cancels the dialog, and a cancel is passed to CancelListener with
            // code 1 and this view.
            this.view.progressDialog.setCanceledOnTouchOutside(true);
            this.view.progressDialog.setOnCancelListener(new CancelListener(1, this.view));
        }
    }
}
