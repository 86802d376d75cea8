/*
 * Binds fragment_geofencing_permission, whose root frame is also flContent, so both fields point
 * at one FrameLayout. inflate creates the frame and passes it to bind.
 */
package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.evsanor.theborneopost.android.R;

/**
 * View binding of layout/fragment_geofencing_permission: one frame that the content is added to.
 */
public final class FragmentGeofencingPermissionBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout flContent;

    private FragmentGeofencingPermissionBinding(FrameLayout rootView, FrameLayout flContent) {
        this.rootView = rootView;
        this.flContent = flContent;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated with attach false so the frame takes layout params from parent, then added to
     * parent only when attachToParent is set; that case needs a non-null parent.
     */
    public static FragmentGeofencingPermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_geofencing_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentGeofencingPermissionBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Only null is checked above; a root of any other view type fails here with a
        // ClassCastException.
        FrameLayout frame = (FrameLayout) rootView;
        return new FragmentGeofencingPermissionBinding(frame, frame);
    }
}
