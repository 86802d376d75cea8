/*
 * Typed access to one device row's views. inflate creates the row and calls bind, which finds the
 * three text views by id and stores them with the root.
 */
package com.evsanor.pressreader.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evsanor.theborneopost.android.R;

/**
 * View binding of item_device: a device's name, when it was last active, and its deauthorize
 * button.
 */
public final class ItemDeviceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView deauthorize;
    @NonNull
    public final TextView lastActive;
    @NonNull
    public final TextView name;

    private ItemDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView deauthorize,
                              @NonNull TextView lastActive, @NonNull TextView name) {
        this.rootView = rootView;
        this.deauthorize = deauthorize;
        this.lastActive = lastActive;
        this.name = name;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent gives the row its layout parameters; with attachToParent
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.item_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceBinding bind(@NonNull View rootView) {
        // Plain findViewById also matches the root itself and returns null for an absent id; the
        // root must be a LinearLayout or the cast throws ClassCastException.
        return new ItemDeviceBinding((LinearLayout) rootView, rootView.findViewById(R.id.deauthorize),
                rootView.findViewById(R.id.last_active), rootView.findViewById(R.id.name));
    }
}
