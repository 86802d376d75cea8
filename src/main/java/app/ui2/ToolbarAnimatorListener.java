/*
 * Keeps a toolbar tinter's animating flag true from the start of a slide animation until it ends.
 */
package app.ui2;

import android.animation.Animator;

public final class ToolbarAnimatorListener implements Animator.AnimatorListener {

    public final ToolbarTinter styler;

    public ToolbarAnimatorListener(final ToolbarTinter styler) {
        this.styler = styler;
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        this.styler.animating = true;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        this.styler.animating = false;
    }

    /**
     * The platform also calls onAnimationEnd after a cancel, so the flag is cleared there and this
     * callback has nothing to do.
     */
    @Override
    public final void onAnimationCancel(final Animator animation) {}

    @Override
    public final void onAnimationRepeat(final Animator animation) {}
}
