/*
 * Attached by ResizableDialog to its content view. It calls resize when the activity's orientation
 * differs from the stored one or the view's width or height changed, then stores the new
 * orientation.
 */
package app.collections;

import android.content.Context;
import android.view.View;

import app.router.Navigator;

public final class OrientationChangeListener implements View.OnLayoutChangeListener {
    public final ResizableDialog dialog;

    public OrientationChangeListener(ResizableDialog resizableDialog) {
        this.dialog = resizableDialog;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ResizableDialog resizableDialog = this.dialog;
        Context context = Navigator.ContextLookup.findActivity(resizableDialog.getContext());
        // Stays 0 when no activity can be found from the dialog's context.
        int orientation = 0;
        if (context != null) {
            orientation = context.getResources().getConfiguration().orientation;
        }
        // The stored value starts at -1, so the first layout always resizes. Width going from 600
        // to 800 triggers a resize; a move that keeps the same size does not.
        if (resizableDialog.orientation != orientation || top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) {
            resizableDialog.resize();
            resizableDialog.orientation = orientation;
        }
    }
}
