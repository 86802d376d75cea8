/*
 * Pairs a root view with a separately held Toolbar; getRoot() gives the root, so callers reach the
 * toolbar only through the toolbar field.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBinding;

public final class ToolbarBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final Toolbar toolbar;

    public ToolbarBinding(@NonNull final View rootView, @NonNull final Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
