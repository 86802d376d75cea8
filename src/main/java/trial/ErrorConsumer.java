/*
 * Consumer switched on kind: kind 0 expects a TrialPresenter and shows a network error dialog for
 * it, and any other kind expects a BookmarkEditDialog and refreshes its save button. The received
 * value itself is not read in either branch.
 */
package trial;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.collections.BookmarkEditDialog;

import com.evsanor.theborneopost.android.R;

public final class ErrorConsumer implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Object target;

    public ErrorConsumer(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                {
                    // network failure while checking trial eligibility
                    TrialPresenter presenter = (TrialPresenter) this.target;
                    Activity activity = presenter.activity;
                    AlertDialog.Builder errorDialog = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(activity, R.style.Theme_Pressreader));
                    errorDialog.setTitle(R.string.error_dialog_title);
                    errorDialog.setMessage(R.string.error_network_error);
                    // Cancel only dismisses; the dismiss listener below is what disposes the
                    // presenter, so disposal also happens if the dialog is closed another way.
                    errorDialog.setNegativeButton(R.string.btn_cancel, new DismissOnClickListener(presenter));
                    errorDialog.setOnDismissListener(new PresenterDismissListener2(presenter));
                    errorDialog.show();
                    return;
                }
            default:
                {
                    ((BookmarkEditDialog) this.target).updateSaveButton();
                    return;
                }
        }
    }
}
