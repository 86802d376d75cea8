/*
 * View binding over two FrameLayouts. getRoot returns first, which therefore serves as the root,
 * while second is kept as a separate field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

public final class FrameBinding implements androidx.viewbinding.ViewBinding {
    public final FrameLayout first;
    public final FrameLayout second;

    public FrameBinding(final FrameLayout first, final FrameLayout second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final View getRoot() {
        return first;
    }
}
