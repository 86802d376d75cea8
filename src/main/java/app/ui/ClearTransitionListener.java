/*
 * LayoutTransition listener that turns off layout animations on its container once a transition
 * has fully ended.
 */
package app.ui;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

public final class ClearTransitionListener implements LayoutTransition.TransitionListener {

    public final ViewGroup container;

    public ClearTransitionListener(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    @Override
    public final void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
        // A null transition or one still running (for example, other children still animating) is
        // ignored, so the clear happens only once everything has stopped.
        if (layoutTransition == null || layoutTransition.isRunning()) {
            return;
        }
        ViewGroup viewGroup2 = this.container;
        LayoutTransition sLayoutTransition = viewGroup2.getLayoutTransition();

        if (sLayoutTransition != null) {
            // The listener is removed from the container's current transition, not from the one
            // passed in.
            sLayoutTransition.removeTransitionListener( this);
        }
        // Setting a null transition means later layout changes on the container are not animated.
        viewGroup2.setLayoutTransition(null);
    }

    @Override
    public final void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
    }
}
