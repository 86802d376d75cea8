/*
 * Records the intrinsic size of the low-resolution cover into its holder and re-lays the card
 * once, when the size is first learned.
 */
package app.feed;

import android.graphics.drawable.Drawable;

public final class CoverTarget extends com.bumptech.glide.request.target.SimpleTarget<Drawable> {
    public final CalriLorHolder holder;

    public CoverTarget(CalriLorHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> tDrawableTransitionOptions) {
        // Only the first measurement counts; ThumbnailTarget writes the same fields under the same
        // check.
        if (holder.coverBounds.width() == 0 || holder.coverBounds.height() == 0) {
            holder.coverBounds.right = resource.getIntrinsicWidth();
            holder.coverBounds.bottom = resource.getIntrinsicHeight();
            holder.layoutViews();
        }
    }
}
