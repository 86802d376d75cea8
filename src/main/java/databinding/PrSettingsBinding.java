/*
 * Inflates the settings screen and keeps its root and toolbar; with attachToParent set, the layout
 * is inflated straight into the parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.evsanor.theborneopost.android.R;

/**
 * View binding of the settings screen (pr_settings): its toolbar above the section container (and,
 * on tablets, the sections menu beside it).
 */
public final class PrSettingsBinding implements ViewBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;

    private PrSettingsBinding(LinearLayout root, Toolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static PrSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.pr_settings, parent, attachToParent);
        // inflate returns the parent when attaching, so the new root is taken as the parent's last
        // child; the layout's root must be a LinearLayout.
        LinearLayout root = (LinearLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view);
        // The toolbar is searched for under the new root only.
        return new PrSettingsBinding(root, root.findViewById(R.id.toolbar));
    }
}
