/*
 * Rx predicate that ignores the item and returns true once the overlay reports an article or the
 * weakly held view has been garbage collected.
 */
package com.evsanor.pressreader.android.calrilor;

import io.reactivex.functions.Predicate;

import java.lang.ref.WeakReference;

public final class StopWhenDetachedPredicate implements Predicate {
    public final PageOverlay overlay;
    public final WeakReference view;

    public StopWhenDetachedPredicate(PageOverlay overlay, WeakReference view) {
        this.overlay = overlay;
        this.view = view;
    }

    @Override
    public boolean test(Object o) {
        return overlay.hasArticle() || view.get() == null;
    }
}
