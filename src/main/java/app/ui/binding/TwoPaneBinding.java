/*
 * View binding for a layout with a toolbar and two FragmentContainerView panes. The constructor
 * sets each final field once, and getRoot returns the root view passed in.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

public final class TwoPaneBinding implements androidx.viewbinding.ViewBinding {
    public final FragmentContainerView primaryPane;
    public final FragmentContainerView secondaryPane;
    public final Toolbar toolbar;
    public final View root;

    public TwoPaneBinding(final View root, final FragmentContainerView primaryPane, final FragmentContainerView secondaryPane, final Toolbar toolbar) {
        this.root = root;
        this.primaryPane = primaryPane;
        this.secondaryPane = secondaryPane;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
