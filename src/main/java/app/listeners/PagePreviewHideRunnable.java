/*
 * Runnable that hides the page preview by calling its fade with GONE, 0, 1.0f and 0.0f, the same
 * method PagePreviewImageRunnable calls with VISIBLE to show it.
 */
package app.listeners;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

public final class PagePreviewHideRunnable implements Runnable {

    public final AnimatedPagePreview.Holder holder;

    public PagePreviewHideRunnable(AnimatedPagePreview.Holder holder) {
        this.holder = holder;
    }


    @Override
    public final void run() {
        holder.outer.fade(View.GONE, 0, 1.0f, 0.0f);
    }
}
