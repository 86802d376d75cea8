/*
 * When run, asks the view's render refresher to refresh and does nothing else.
 */
package app.calrilor.handlers;

import com.evsanor.pressreader.android.CalriLor;

/**
 * Simple renderer refresh runnable.
 */
public class RefreshRunnable implements Runnable {
    public final CalriLor view;

    public RefreshRunnable(CalriLor view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.renderRefresher.refresh();
    }
}
