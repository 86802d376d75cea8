/*
 * View binding for a screen whose LinearLayout root holds a toolbar binding, a progress-panel
 * binding, an EmptyStateView, a footer, a divider, a title and a ViewFlipper; getRoot returns that
 * root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.binding.DialogToolbarBinding;

public final class MainBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout footer;
    public final EmptyStateView drawerHolder;
    public final ViewFlipper flipper;
    public final View divider;
    /**
     * navigationView and pagerHolder are themselves bindings, so their child views are reached
     * through those objects rather than through fields here.
     */
    public final DialogToolbarBinding navigationView;

    public final ProgressPanelBinding pagerHolder;

    public final TextView titleText;

    public final LinearLayout root;

    public MainBinding(final LinearLayout root, final DialogToolbarBinding navigationView, final ProgressPanelBinding pagerHolder, final EmptyStateView drawerHolder, final LinearLayout footer, final View divider, final TextView titleText, final ViewFlipper flipper) {
        this.root = root;
        this.navigationView = navigationView;
        this.pagerHolder = pagerHolder;
        this.drawerHolder = drawerHolder;
        this.footer = footer;
        this.divider = divider;
        this.titleText = titleText;
        this.flipper = flipper;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
