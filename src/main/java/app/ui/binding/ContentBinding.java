/*
 * View binding whose constructor takes a root LinearLayout plus four inner layouts and six text
 * views; only root is stored in a field, and getRoot returns it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ContentBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout root;

    public ContentBinding(final LinearLayout root, final LinearLayout headerLayout, final LinearLayout bodyLayout, final LinearLayout footerLayout, final LinearLayout actionLayout, final TextView titleText, final TextView subtitleText, final TextView bodyText, final TextView hintText, final TextView actionText, final TextView statusText) {
        this.root = root;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
