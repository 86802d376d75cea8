/*
 * Holds the views of the about screen's layout so callers reach them without lookups of their own.
 * inflate creates the layout, optionally adds it to the parent, and passes the root with the logo
 * and version views to the private constructor, which finds the remaining views itself.
 */
package com.evsanor.pressreader.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.evsanor.theborneopost.android.R;

/**
 * Binding of fragment_about: the first logo, the version text, the social and policy links and
 * the online view container.
 */
public final class FragmentAboutBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivLogo1;
    public final TextView tvVersion;
    public final View facebook;
    public final View twitter;
    public final View instagram;
    public final View youtube;
    public final View privacyPolicy;
    public final View legal;
    public final View onlineViewContainer;
    public final TextView version;

    /**
     * Every lookup here uses findViewById, which returns null for an id the inflated layout does
     * not contain, so each of these fields may be null.
     */
    private FragmentAboutBinding(View rootView, ImageView ivLogo1, TextView tvVersion) {
        this.rootView = rootView;
        this.ivLogo1 = ivLogo1;
        this.tvVersion = tvVersion;
        this.facebook = rootView.findViewById(R.id.facebook);
        this.twitter = rootView.findViewById(R.id.twitter);
        this.instagram = rootView.findViewById(R.id.instagram);
        this.youtube = rootView.findViewById(R.id.youtube);
        this.privacyPolicy = rootView.findViewById(R.id.privacy_policy);
        this.legal = rootView.findViewById(R.id.legal);
        this.onlineViewContainer = rootView.findViewById(R.id.online_view_container);
        this.version = rootView.findViewById(R.id.version);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets the parent supply layout parameters for the
        // root; adding is done by hand below, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentAboutBinding(root, root.findViewById(R.id.iv_logo1), root.findViewById(R.id.tv_version));
    }
}
