/*
 * Animator update listener that copies the animator's current float value to the alpha of both
 * preview layers, so the two fade in step.
 */
package app.listeners;

import android.animation.ValueAnimator;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

public final class PagePreviewAnimatorListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final AnimatedPagePreview preview;

    public PagePreviewAnimatorListener(AnimatedPagePreview holder) {
        this.preview = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, as ValueAnimator.ofFloat does; any other value
        // type fails this cast.
        float alpha = (Float)valueAnimator.getAnimatedValue();
        preview.primaryLayer.setAlpha(alpha);
        preview.secondaryLayer.setAlpha(alpha);
    }
}
