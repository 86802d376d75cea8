package app.feed;

import android.graphics.drawable.Drawable;

/**
 * Receives the small sizing image only to record its intrinsic size. It never draws that image.
 */
public final class CoverTarget extends m9.i_2<Drawable> {
    public final CalriLorHolder holder;

    public CoverTarget(CalriLorHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void f(Drawable resource, n9.d_2<? super Drawable> tDrawableTransitionOptions) {
        // Only the first reported size is used. Later results do not trigger another layout.
        if (holder.coverBounds.width() == 0 || holder.coverBounds.height() == 0) {
            holder.coverBounds.right = resource.getIntrinsicWidth();
            holder.coverBounds.bottom = resource.getIntrinsicHeight();
            holder.layoutViews();
        }
    }
}
