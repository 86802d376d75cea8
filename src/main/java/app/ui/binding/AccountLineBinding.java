/*
 * View binding for the account_line layout, holding its description, icon and label views under a
 * LinearLayout root. inflate builds the layout without a parent and throws NullPointerException
 * naming the first required child it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.accounts.authorization.view.OvalButton;
import com.evsanor.theborneopost.android.R;

public final class AccountLineBinding implements androidx.viewbinding.ViewBinding {
    public final TextView description;

    public final OvalButton icon;

    public final TextView label;

    public final LinearLayout root;

    public AccountLineBinding(final LinearLayout root, final TextView description, final OvalButton icon, final TextView label) {
        this.root = root;
        this.description = description;
        this.icon = icon;
        this.label = label;
    }

    public static AccountLineBinding inflate(final LayoutInflater inflater) {
        // Inflated without a parent, so the returned root is attached nowhere and gets no
        // parent-derived layout parameters.
        final View view = inflater.inflate(R.layout.account_line, null, false);
        // i always holds the id currently being looked up, so the exception below names the first
        // missing view. Example: description found but icon missing leaves i at the icon id.
        int i = R.id.description_text;
        final TextView description = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.description_text);
        if (description != null) {
            // The icon id comes from the com.facebook.core resource class, not the app's own R.
            i = com.facebook.core.R.id.icon;
            final OvalButton icon = (OvalButton) androidx.viewbinding.ViewBindings.findChildViewById(view, com.facebook.core.R.id.icon);
            if (icon != null) {
                i = R.id.label;
                final TextView label = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.label);
                if (label != null) {
                    return new AccountLineBinding((LinearLayout) view, description, icon, label);
                }
            }
        }
        final String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
