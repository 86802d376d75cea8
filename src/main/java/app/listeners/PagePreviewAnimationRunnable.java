/*
 * Runnable that swaps in a new preview image: it loads the drawable into the secondary image and
 * then starts the two supplied animation sets, fadeIn on the primary layer and fadeOut on the
 * secondary layer.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.animation.AnimationSet;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

public final class PagePreviewAnimationRunnable implements Runnable {


    public final AnimatedPagePreview.Holder holder;
    public final Drawable drawable;
    public final AnimationSet fadeIn;
    public final AnimationSet fadeOut;

    public PagePreviewAnimationRunnable(AnimatedPagePreview.Holder holder, Drawable drawable, AnimationSet fadeIn, AnimationSet fadeOut) {
        this.holder = holder;
        this.drawable = drawable;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }


    @Override
    public final void run() {
        // Set the secondary image
        holder.outer.secondaryImage.setImageDrawable(drawable);

        // Both animations start in the same run, so the two layers change together.
        holder.outer.primaryLayer.startAnimation(fadeIn);
        holder.outer.secondaryLayer.startAnimation(fadeOut);
    }
}
