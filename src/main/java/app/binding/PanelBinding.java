/*
 * Binds a LinearLayout panel that nests a NativeFlowBinding as panelToolbar and keeps a second
 * LinearLayout in root; getRoot() returns rootView, not root.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class PanelBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final NativeFlowBinding panelToolbar;
    @NonNull
    public final LinearLayout root;

    /**
     * No lookup is done here; the three references are kept as passed.
     */
    public PanelBinding(@NonNull final LinearLayout rootView, @NonNull final NativeFlowBinding panelToolbar, @NonNull final LinearLayout root) {
        this.rootView = rootView;
        this.panelToolbar = panelToolbar;
        this.root = root;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
