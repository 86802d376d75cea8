/*
 * When run, calls the view's updatePages on whichever thread executes it.
 */
package app.calrilor.handlers;

import com.evsanor.pressreader.android.CalriLor;

public class ShowToolbarRunnable implements Runnable {
    public final CalriLor view;

    public ShowToolbarRunnable(CalriLor view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.updatePages();
    }
}
