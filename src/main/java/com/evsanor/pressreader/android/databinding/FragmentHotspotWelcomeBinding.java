/*
 * Gives typed access to the hotspot welcome screen's views. inflate creates the layout and calls
 * bind, which looks each child up by id and passes them, with the root, to a private constructor
 * that only stores them; the binding keeps no other state.
 */
package com.evsanor.pressreader.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.pressreader.android.view.LoadingStatusView;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of fragment_hotspot_welcome: the sponsor's logo, the welcome title and text, the
 * access caption, the action and close buttons and the loading view over them.
 */
public final class FragmentHotspotWelcomeBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, typed as the layout's FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView captionView;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final LoadingStatusView loadingStatusView;

    private FragmentHotspotWelcomeBinding(@NonNull FrameLayout rootView, @NonNull ImageView secondIcon,
                                          @NonNull TextView titleView, @NonNull TextView subtitleView,
                                          @NonNull TextView captionView, @NonNull Button actionButton,
                                          @NonNull ImageView closeButton, @NonNull LoadingStatusView loadingStatusView) {
        this.rootView = rootView;
        this.secondIcon = secondIcon;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.captionView = captionView;
        this.actionButton = actionButton;
        this.closeButton = closeButton;
        this.loadingStatusView = loadingStatusView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHotspotWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent supplies layout parameters only; the root is added below
        // when asked.
        View root = inflater.inflate(R.layout.fragment_hotspot_welcome, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHotspotWelcomeBinding bind(@NonNull View rootView) {
        // Each lookup's type is inferred from the matching constructor parameter, so a view of
        // another class throws ClassCastException here; a lookup that finds nothing gives null,
        // which bind passes on as is. The root must be a FrameLayout.
        return new FragmentHotspotWelcomeBinding((FrameLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.second_icon),
                ViewBindings.findChildViewById(rootView, R.id.title_view),
                ViewBindings.findChildViewById(rootView, R.id.subtitle_view),
                ViewBindings.findChildViewById(rootView, R.id.caption_view),
                ViewBindings.findChildViewById(rootView, R.id.action_button),
                ViewBindings.findChildViewById(rootView, R.id.close_button),
                ViewBindings.findChildViewById(rootView, R.id.loading_status_view));
    }
}
