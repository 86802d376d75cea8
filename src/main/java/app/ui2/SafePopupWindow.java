/*
 * PopupWindow with an overlay-colored background whose dismiss logs errors instead of throwing.
 * The constructor uses reflection to replace the platform's private scroll-changed listener with a
 * WeakScrollListener that wraps the original. The private fields are looked up once in the static
 * block; if either lookup fails, the replacement is skipped.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.evsanor.theborneopost.android.R;

import java.lang.reflect.Field;

import compat.CompatHelpers;
import app.logging.Logger2;

public class SafePopupWindow extends PopupWindow {
    /**
     * Null when the private field cannot be found or made accessible; installScrollWorkaround then
     * does nothing.
     */
    public static final Field anchorField;
    public static final Field scrollListenerField;

    static {
        Field tempAnchorField = null;
        Field tempScrollListenerField = null;

        try {
            tempAnchorField = PopupWindow.class.getDeclaredField("mAnchor");
            tempAnchorField.setAccessible(true);
        } catch (Exception e) {
            // Ignore
        }

        try {
            tempScrollListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
            tempScrollListenerField.setAccessible(true);
        } catch (Exception e) {
            // Ignore
        }

        anchorField = tempAnchorField;
        scrollListenerField = tempScrollListenerField;
    }

    public SafePopupWindow(Context context) {
        super(context);

        setBackgroundDrawable(new ColorDrawable(CompatHelpers.ColorResolver.getColor(context, R.color.colorOverlays)));
        installScrollWorkaround(this);
    }

    /**
     * Static, so it can be applied to any PopupWindow. It reads the current listener first so the
     * wrapper receives it. Any failure is logged under the "PopupWindowEx" tag and leaves the
     * original listener in place.
     */
    public static void installScrollWorkaround(final PopupWindow popupWindow) {
        try {
            if (anchorField != null && scrollListenerField != null) {
                ViewTreeObserver.OnScrollChangedListener original = (ViewTreeObserver.OnScrollChangedListener) scrollListenerField.get(popupWindow);
                scrollListenerField.set(popupWindow, new WeakScrollListener(popupWindow, original));
            }
        } catch (Throwable e) {
            Logger2.TaggedLogger logger = Logger2.logger;
            logger.tag("PopupWindowEx");
            logger.error(e, "Exception while installing workaround OnScrollChangedListener");
        }
    }

    @Override
    public final void dismiss() {
        // Any Throwable from the platform dismiss is logged and swallowed, so callers never see
        // it.
        try {
            super.dismiss();
        } catch (Throwable e) {
            Logger2.logException(e);
        }
    }
}
