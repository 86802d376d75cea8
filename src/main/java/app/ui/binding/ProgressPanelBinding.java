/*
 * View binding for a RelativeLayout panel with message and detail texts, a progress bar, a button
 * row and an action button. MainBinding holds one of these as its pagerHolder.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class ProgressPanelBinding implements androidx.viewbinding.ViewBinding {
    public final MaterialButton actionButton;
    public final LinearLayout buttonRow;
    public final TextView detailText;
    public final TextView messageText;
    public final ProgressBar progressBar;
    public final RelativeLayout root;

    /**
     * Arguments follow the constructor's own order, not the field order: root, message, button
     * row, detail, progress bar, action button.
     */
    public ProgressPanelBinding(final RelativeLayout root, final TextView messageText, final LinearLayout buttonRow, final TextView detailText, final ProgressBar progressBar, final MaterialButton actionButton) {
        this.root = root;
        this.messageText = messageText;
        this.buttonRow = buttonRow;
        this.detailText = detailText;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
