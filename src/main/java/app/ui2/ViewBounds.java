/*
 * Static helpers for view geometry. They give a view's rect relative to an ancestor, and the top
 * and bottom heights reserved for newspaper-view navigation unless the user hid it. They also give
 * the default display's size and a view's rect relative to its window's visible display frame. The
 * insets and display size read from AppRoot's app context and user settings.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evsanor.theborneopost.android.R;

import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.logging.Logger2;

public final class ViewBounds {

    public static Rect getRectRelativeTo(View view, ViewGroup parentView) {
        // Starts at the measured size at the origin, then adds each view's left and top, walking
        // up to parentView but not including it. For example, a child at left 10 inside a view at
        // left 30 under parentView gives left 40. If parentView is not an ancestor, the walk ends
        // at the root.
        Rect rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // go up and compute offset by each views' left and top offset
        for (View current = view;
        current != parentView && current != null;
        current = current.getParent() instanceof View ? (View) current.getParent() : null) {
            rect.offset(current.getLeft(), current.getTop());
        }
        return rect;
    }

    public static int getBottomNavigationInset() {
        if (!AppRoot.getInstance().getUserSettings().getNavigationHidden()) {
            if (DisplayUtils.isTablet()) {
                // Tablets reserve 44 dp plus 2 px; at density 2 that is 88 + 2 = 90 px.
                return DisplayUtils.dpToPx(44) + 2;
            } else {
                Resources r = AppRoot.getInstance().appContext.getResources();
                // Phones reserve the bottom bar dimension plus 2 px plus 8 dp.
                return r.getDimensionPixelSize(R.dimen.newspaper_view_navigation_bottom_height) + 2 +
                        DisplayUtils.dpToPx(8);
            }
        }
        return 0;
    }

    public static int getTopNavigationInset() {
        if (!AppRoot.getInstance().getUserSettings().getNavigationHidden()) {
            Resources r = AppRoot.getInstance().appContext.getResources();
            // getDimensionPixelOffset truncates, whereas the bottom inset's getDimensionPixelSize
            // rounds.
            return r.getDimensionPixelOffset(R.dimen.newspaper_view_navigation_top_height) + 2;
        }
        return 0;
    }

    public static Pair<Integer, Integer> getDisplaySize() {
        Display display = ((WindowManager) AppRoot.getInstance().appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) {
            Logger2.logException(e);
            // Falls back to the older width and height getters when getSize is not available.
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        return Pair.create(size.x, size.y);
    }

    /**
     * Returns the view's bounds relative to its window's visible display frame.
     * @param activity Activity whose decor view size gives the initial frame
     * @param view View to measure
     * @return View bounds
     */
    public static Rect getVisibleViewRect(Activity activity, View view) {
        Rect rect = new Rect();
        Rect visibleDisplayFrame = new Rect(0, 0, activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight());
        // computeViewRect overwrites visibleDisplayFrame, so the decor view size set above does
        // not affect the result.
        computeViewRect(view, rect, visibleDisplayFrame);
        return rect;
    }

    public static void computeViewRect(View v, Rect rect, Rect visibleDisplayFrame) {
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        v.getWindowVisibleDisplayFrame(visibleDisplayFrame);

        // For example, a view drawn on screen at y 300 in a frame whose top is 75 gets top 225.
        rect.left = location[0] - visibleDisplayFrame.left;
        rect.top = location[1] - visibleDisplayFrame.top;
        // right and bottom use the view's laid-out size, not its measured size.
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();
    }
}
