/*
 * Rx Action that resets the render view's display box and requests a redraw; it does nothing when
 * the render view is null.
 */
package app.calrilor.handlers;

import com.evsanor.pressreader.android.CalriLor;

import io.reactivex.functions.Action;

/**
 * Simple renderer refresh runnable.
 */
public class RenderRefreshRunnable implements Action {
    public final CalriLor view;

    public RenderRefreshRunnable(CalriLor view) {
        this.view = view;
    }

    @Override
    public void run() {
        CalriLor view = this.view;
        if (view.renderView != null) {
            view.renderView.getDisplayBox().reset();
            // postInvalidate rather than invalidate, so the action may run off the UI thread.
            view.renderView.postInvalidate();
        }
    }
}
