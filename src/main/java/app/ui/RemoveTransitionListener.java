/*
 * LayoutTransition listener that removes itself and turns off layout animations on its container
 * once a transition has fully ended.
 */
package app.ui;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

public final class RemoveTransitionListener implements LayoutTransition.TransitionListener {

    public final ViewGroup container;

    public RemoveTransitionListener(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    @Override
    public final void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
        // Null or still-running transitions are ignored, so this acts only after all animation has
        // stopped.
        if (layoutTransition == null || layoutTransition.isRunning()) {
            return;
        }
        ViewGroup viewGroup2 = this.container;

        // If the container already has no transition, it is left as it is.
        if (viewGroup2.getLayoutTransition() == null) {
            return;
        }
        viewGroup2.getLayoutTransition().removeTransitionListener( this);
        // After this, later layout changes on the container are not animated.
        viewGroup2.setLayoutTransition(null);
    }

    @Override
    public final void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
    }
}
