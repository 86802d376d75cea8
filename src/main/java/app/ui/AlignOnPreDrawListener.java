/*
 * Pre-draw listener that repositions a target view relative to a reference view and an anchor view
 * before every draw.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

public final class AlignOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final View reference;

    public final View target;

    public final View anchor;

    /**
     * Argument order is target, reference, anchor.
     */
    public AlignOnPreDrawListener(View view0, View view1, View view2) {
        this.target = view0;
        this.reference = view1;
        this.anchor = view2;
    }

    @Override
    public final boolean onPreDraw() {
        View view = this.target;
        int viewWidth = view.getWidth();
        // Centres the target vertically on the anchor (integer halves)
        view.setY(this.reference.getY() + this.anchor.getY() + this.anchor.getHeight() / 2 - viewWidth / 2);
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
