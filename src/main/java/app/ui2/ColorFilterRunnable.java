/*
 * Runnable that tints one compound drawable (index 0 left, 1 top, 2 right, 3 bottom) of an action
 * menu item view with a PorterDuff color filter when it runs.
 */
package app.ui2;

import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

public final class ColorFilterRunnable implements Runnable {
    public final View view;
    public final int index;
    public final PorterDuffColorFilter filter;

    public ColorFilterRunnable(final ActionMenuItemView view, final int index, final PorterDuffColorFilter filter) {
        this.view = view;
        this.index = index;
        this.filter = filter;
    }

    @Override
    public final void run() {
        ActionMenuItemView actionMenuItemView = (ActionMenuItemView) view;
        // mutate() gives this view its own drawable state, so the filter does not spread to other
        // users of the same drawable.
        Drawable currentDrawable = actionMenuItemView.getCompoundDrawables()[index].mutate();
        currentDrawable.setColorFilter(filter);
    }
}
