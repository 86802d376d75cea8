/*
 * Menu choice handler that closes the popup and opens a single-choice alert listing the
 * postpone-sleep labels, with the current option preselected. A pick goes to
 * PostponeSleepChoiceListener, and Cancel only dismisses. The which argument is unused.
 */
package app.calrilor.handlers;

import app.di5.AppRoot;
import app.menu.MenuItem2;
import app.ui2.ThemedListPopup;

import com.evsanor.theborneopost.android.R;

public class PostponeSleepOptionListener implements MenuItem2.ChoiceListener {
    public final IdleTimeoutActivity owner;
    public final ThemedListPopup dialog;

    public PostponeSleepOptionListener(IdleTimeoutActivity owner, ThemedListPopup dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onChoice(int which) {
        final IdleTimeoutActivity owner = this.owner;

        dialog.dismiss();
        final androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(owner, R.style.Theme_Pressreader_Info_Dialog_Alert);
        builder.setTitle(R.string.postpone_sleep);
        // The picked position indexes postponeSleepOptions in the choice listener, so the labels
        // must be in the same order as that array; the index preselects the current value.
        builder.setSingleChoiceItems(
                AppRoot.getInstance().getUserSettings().getPostponeSleepLabels(),
                AppRoot.getInstance().getUserSettings().getPostponeSleepIndex(),
                new PostponeSleepChoiceListener(owner));
        builder.setNegativeButton(R.string.btn_cancel, new DismissDialogListener());
        builder.create().show();
    }
}
