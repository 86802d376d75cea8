package app.calrilor.handlers;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.CalriLor;

/**
 * Listener that dismisses the dialog and closes the CalriLor activity.
 */
public final class CloseActivityListener implements DialogInterface.OnClickListener {
    /**
     * Activity closed when any dialog button is pressed.
     */
    public final CalriLor view;

    /**
     * Constructor for CloseActivityListener
     *
     * @param view {@link CalriLor} activity
     */
    public CloseActivityListener(CalriLor view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses before finishing so the dialog does not outlive its activity window.
        dialog.dismiss();
        view.finish();
    }
}
