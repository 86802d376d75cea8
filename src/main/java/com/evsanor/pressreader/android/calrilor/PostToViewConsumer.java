/*
 * Rx consumer that ignores each item's value and posts an invalidate to the weakly held view, so
 * the redraw runs on that view's message queue; once the view has been collected, items do
 * nothing.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public final class PostToViewConsumer implements Consumer {
    public final PageOverlay overlay;
    public final WeakReference view;

    public PostToViewConsumer(PageOverlay overlay, WeakReference view) {
        this.overlay = overlay;
        this.view = view;
    }

    @Override
    public void accept(Object o) {
        PageOverlay overlay = this.overlay;
        WeakReference viewRef = this.view;
        View target = (View) viewRef.get();
        if (target != null) {
            // The update is a redraw of the view, which draws the overlay again.
            target.post(target::invalidate);
        }
    }
}
