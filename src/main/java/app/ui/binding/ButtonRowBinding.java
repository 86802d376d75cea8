/*
 * View binding for a LinearLayout row; getRoot returns the root given to the constructor, the only
 * argument stored in a field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.accounts.authorization.view.OvalButton;

public final class ButtonRowBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout root;

    public ButtonRowBinding(final LinearLayout root, final OvalButton primaryButton, final TextView secondaryText) {
        this.root = root;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
