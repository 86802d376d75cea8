/*
 * Runnable that sets one drawable on both the primary and secondary images and, when the preview
 * is GONE, fades it back in.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

public final class PagePreviewImageRunnable implements Runnable {
    public final AnimatedPagePreview.Holder holder;
    public final Drawable drawable;

    public PagePreviewImageRunnable(AnimatedPagePreview.Holder holder, Drawable drawable) {
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        holder.outer.primaryImage.setImageDrawable(drawable);
        holder.outer.secondaryImage.setImageDrawable(drawable);

        // Only a hidden preview starts the 500 ms fade; a preview that is already visible just
        // gets the new drawable, so repeated runs do not restart the fade.
        if (holder.outer.getVisibility() == View.GONE) {
            holder.outer.fade(View.VISIBLE, 500, 0, 1.0f);
        }
    }
}
