/*
 * Inflates or binds the device-management layout and keeps typed references to its toolbar, device
 * list and status view. inflate always inflates detached, adds the root to the parent itself when
 * asked, then hands the view to bind. bind looks up the three children and fails at once if any is
 * absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.pressreader.android.view.LoadingStatusView;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of layout/fragment_device_management: the toolbar, the device list and its status view.
 */
public final class FragmentDeviceManagementBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final LoadingStatusView dataStatusView;

    /**
     * Private, so instances come only from bind, after every view has been checked.
     */
    private FragmentDeviceManagementBinding(LinearLayout rootView, Toolbar toolbar, RecyclerView recyclerView,
                                            LoadingStatusView dataStatusView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.dataStatusView = dataStatusView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentDeviceManagementBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the view afterwards keeps root as the inflated layout itself;
        // inflating with true would return the parent instead.
        View root = inflater.inflate(R.layout.fragment_device_management, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentDeviceManagementBinding bind(View rootView) {
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
        LoadingStatusView dataStatusView = ViewBindings.findChildViewById(rootView, R.id.data_status_view);
        // All three ids are required, so a layout variant that lacks any of them fails here rather
        // than at first use.
        if (toolbar == null || recyclerView == null || dataStatusView == null) {
            throw new NullPointerException("Missing required view in fragment_device_management");
        }
        // The cast assumes the layout's root is a LinearLayout; any other root type throws
        // ClassCastException.
        return new FragmentDeviceManagementBinding((LinearLayout) rootView, toolbar, recyclerView, dataStatusView);
    }
}
