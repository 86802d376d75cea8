/*
 * Re-runs the hotspot popup check after a view's height changes.
 */
package app.callbacks2;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final HotZonePopupController controller;
    public final View view;

    public LayoutChangeListener(HotZonePopupController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    @Override  // android.view.View$OnLayoutChangeListener
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Reposition the popup only when the height changed
        if(top - bottom != oldTop - oldBottom) {
            // Example: top 0 and bottom 800 changing to bottom 600 gives -800 against -600, so a
            // task is posted to run after the current layout pass.
            this.view.post(new PopupRepositionTask(this.controller));
        }
    }
}
