/*
 * Wraps a popup window's scroll-changed listener so the wrapped listener runs only while the
 * anchor in the popup's weak reference is still present. The anchor reference is read by
 * reflection through a field that SafePopupWindow exposes.
 */
package app.ui2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import app.di5.AppRoot;
import app.logging.Logger2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/** Forwards scroll changes only while the popup's referenced anchor is still alive. */
public final class WeakScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    public final ViewTreeObserver.OnScrollChangedListener delegate;
    public final PopupWindow popup;

    public WeakScrollListener(
        final PopupWindow w, final ViewTreeObserver.OnScrollChangedListener listener) {
        this.popup = w;
        this.delegate = listener;
    }

    @Override
    public final void onScrollChanged() {
        final PopupWindow popup = this.popup;
        final ViewTreeObserver.OnScrollChangedListener listener = this.delegate;

        try {
            // If the field holds null or the referenced anchor has been collected, the scroll
            // change is dropped and the wrapped listener is not called.
            final Reference reference = (WeakReference) SafePopupWindow.anchorField.get(popup);
            if (reference != null && reference.get() != null) {
                listener.onScrollChanged();
            }
        } catch (Throwable thr) {
            final Context context = AppRoot.getInstance().appContext;
            final ApplicationInfo info = context.getApplicationInfo();

            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                Logger2.log(thr);
            }
        }
    }
}
