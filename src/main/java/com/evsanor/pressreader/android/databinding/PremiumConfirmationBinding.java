/*
 * Typed access to the premium confirmation dialog's views. inflate creates the layout and calls
 * bind; bind looks up ten children by id and hands them with the root to a constructor that only
 * stores them, so a binding is fixed once built and holds no other state.
 */
package com.evsanor.pressreader.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.theborneopost.android.R;

/**
 * View binding of premium_confirmation: an order image or an issue cover, a title with its
 * subtitles, and the action and "not now" buttons.
 */
public final class PremiumConfirmationBinding implements ViewBinding {
    /**
     * Kept private and returned, typed as LinearLayout, by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button btnAction;
    @NonNull
    public final ImageView cover;
    @NonNull
    public final FrameLayout cvImageContainer;
    /**
     * The binding only holds these views; it sets no visibility or content on them.
     */
    @NonNull
    public final CardView fullCover;
    @NonNull
    public final ImageView ivOrder;
    @NonNull
    public final TextView tvNotNowButton;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvSubtitleWarning;
    @NonNull
    public final TextView tvTitle;

    /**
     * Arguments must follow bind's lookup order, since several parameters share a type (four
     * TextViews, two ImageViews) and a swap would still compile.
     */
    private PremiumConfirmationBinding(@NonNull LinearLayout rootView, @NonNull Button btnAction, @NonNull ImageView cover,
                                       @NonNull FrameLayout cvImageContainer, @NonNull CardView fullCover,
                                       @NonNull ImageView ivOrder, @NonNull TextView tvNotNowButton,
                                       @NonNull TextView tvSubtitle, @NonNull TextView tvSubtitleWarning,
                                       @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.cover = cover;
        this.cvImageContainer = cvImageContainer;
        this.fullCover = fullCover;
        this.ivOrder = ivOrder;
        this.tvNotNowButton = tvNotNowButton;
        this.tvSubtitle = tvSubtitle;
        this.tvSubtitleWarning = tvSubtitleWarning;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PremiumConfirmationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent only provides layout parameters; attachToParent true
        // requires a non-null parent because addView is called on it.
        View root = inflater.inflate(R.layout.premium_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PremiumConfirmationBinding bind(@NonNull View rootView) {
        // Each lookup is cast to its constructor parameter's type, inferred by the compiler, so a
        // view of another class throws ClassCastException; an id with no matching child gives
        // null, stored as is. The root itself must be a LinearLayout.
        return new PremiumConfirmationBinding((LinearLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.btn_action),
                ViewBindings.findChildViewById(rootView, R.id.cover),
                ViewBindings.findChildViewById(rootView, R.id.cv_image_container),
                ViewBindings.findChildViewById(rootView, R.id.full_cover),
                ViewBindings.findChildViewById(rootView, R.id.iv_order),
                ViewBindings.findChildViewById(rootView, R.id.tv_not_now_button),
                ViewBindings.findChildViewById(rootView, R.id.tv_subtitle),
                ViewBindings.findChildViewById(rootView, R.id.tv_subtitle_warning),
                ViewBindings.findChildViewById(rootView, R.id.tv_title));
    }
}
