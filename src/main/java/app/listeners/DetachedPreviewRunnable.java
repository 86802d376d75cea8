/*
 * Runnable that puts an already loaded drawable into the primary image of the preview reached
 * through the holder's ImageTarget, then hides the primary layer.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.views.PreviewHolder;

import app.images.ImageTarget;

public final class DetachedPreviewRunnable implements Runnable {
    public final PreviewHolder holder;
    public final Drawable drawable;

    public DetachedPreviewRunnable(PreviewHolder holder, Drawable drawable) {
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        // The holder's holder field is an ImageTarget whose outer view owns both the image and the
        // layer.
        ImageTarget h = holder.holder;
        h.outer.primaryImage.setImageDrawable(drawable);
        h.outer.primaryLayer.setVisibility(View.GONE);
    }
}
