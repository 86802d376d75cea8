package com.evsanor.pressreader.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.evsanor.theborneopost.android.R;

/**
 * Binding of fragment_about: the first logo and the version text.
 */
public final class FragmentAboutBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivLogo1;
    public final TextView tvVersion;

    private FragmentAboutBinding(View rootView, ImageView ivLogo1, TextView tvVersion) {
        this.rootView = rootView;
        this.ivLogo1 = ivLogo1;
        this.tvVersion = tvVersion;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_about, parent, attachToParent);
        return new FragmentAboutBinding(root, root.findViewById(R.id.iv_logo1), root.findViewById(R.id.tv_version));
    }
}
