package trial;

import android.app.Activity;

import androidx.appcompat.app.b_2;

import app.collections.BookmarkEditDialog;

import com.evsanor.theborneopost.android.R;

/**
 * Error handler with two uses chosen by kind: 0 for the trial eligibility check, otherwise a
 * bookmark dialog.
 */
public final class ErrorConsumer implements fx.e_2 {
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
                    b_2.a_2 errorDialog = new b_2.a_2(new m.d_2(activity, R.style.Theme_Pressreader));
                    errorDialog.h(R.string.error_dialog_title);
                    errorDialog.b(R.string.error_network_error);
                    errorDialog.c(R.string.btn_cancel, new DismissOnClickListener(presenter));
                    // Dismissal, not just the Cancel button, disposes the presenter.
                    errorDialog.a.o = new PresenterDismissListener2(presenter);
                    errorDialog.i();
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
