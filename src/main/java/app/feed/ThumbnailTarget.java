/*
 * Receives the full cover thumbnail for a publication card. If the cover is still unmeasured it
 * records the intrinsic size and re-lays the card. It then shows the image in the background
 * switcher, animated or not as chosen when the load started.
 */
package app.feed;

import android.graphics.drawable.Drawable;

import app.cache2.ImageSwitcherUpdater;
import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher;

public final class ThumbnailTarget extends com.bumptech.glide.request.target.SimpleTarget<Drawable> {
    public final CalriLorHolder holder;
    public final boolean animated;

    public ThumbnailTarget(CalriLorHolder holder, boolean animated) {
        super();
        this.holder = holder;
        this.animated = animated;
    }

    @Override
    public final void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
        // Covers the case where the full image arrives before the low-resolution sizing image from
        // CoverTarget.
        if (holder.coverBounds.width() == 0 || holder.coverBounds.height() == 0) {
            holder.coverBounds.right = resource.getIntrinsicWidth();
            holder.coverBounds.bottom = resource.getIntrinsicHeight();
            holder.layoutViews();
        }
        AnimatedImageSwitcher imageSwitcher = holder.background;
        if (animated) {
            imageSwitcher.setDrawableAnimated(resource);
        } else {
            imageSwitcher.setDrawable(resource);
            // The follow-up update is posted so it runs on the view's message queue after the
            // drawable is set.
            imageSwitcher.post(new ImageSwitcherUpdater(imageSwitcher));
        }
    }
}
