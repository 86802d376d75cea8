/*
 * Binds the sign-in dialog layout and groups its views into three holders: the toolbar controls,
 * the onboarding page and the recovery page, beside the flipper that shows one page at a time.
 * bind requires ten views, throws if any is missing, then builds the holders from them. The
 * sign-in label and divider are looked up without a check and may be null, so callers must test
 * them before use.
 */
package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.theborneopost.android.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of layout/authorization_social: the dialog toolbar and a flipper holding the
 * onboarding page, the email form and the password recovery page.
 */
public final class AuthorizationSocialBinding implements ViewBinding {
    /**
     * Unlike the roots of the other bindings, this one is public, so callers can reach it both
     * here and through getRoot.
     */
    public final View rootView;
    public final DialogToolbar authorizationDialogToolbar;
    public final Onboarding authorizationOnboarding;
    public final Recovery authorizationRecovery;
    public final ViewFlipper viewFlipper;
    /**
     * Null when the layout has no sign_in_label; the same holds for signInDivider below.
     */
    @Nullable
    public final TextView signInLabel;
    @Nullable
    public final View signInDivider;

    private AuthorizationSocialBinding(View rootView, DialogToolbar authorizationDialogToolbar,
                                       Onboarding authorizationOnboarding, Recovery authorizationRecovery,
                                       ViewFlipper viewFlipper, @Nullable TextView signInLabel,
                                       @Nullable View signInDivider) {
        this.rootView = rootView;
        this.authorizationDialogToolbar = authorizationDialogToolbar;
        this.authorizationOnboarding = authorizationOnboarding;
        this.authorizationRecovery = authorizationRecovery;
        this.viewFlipper = viewFlipper;
        this.signInLabel = signInLabel;
        this.signInDivider = signInDivider;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, because the root is added with addView
     * after inflating.
     */
    public static AuthorizationSocialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.authorization_social, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * All lookups search only below rootView; the ten found here are the required views, each
     * needed by one of the holders or by the flipper.
     */
    public static AuthorizationSocialBinding bind(View rootView) {
        TextView title = ViewBindings.findChildViewById(rootView, R.id.dialog_title);
        ImageView close = ViewBindings.findChildViewById(rootView, R.id.dialog_close);
        View back = ViewBindings.findChildViewById(rootView, R.id.dialog_back);
        TextView skip = ViewBindings.findChildViewById(rootView, R.id.dialog_skip);
        LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.authorization_onboarding_container);
        ProgressBar progress = ViewBindings.findChildViewById(rootView, R.id.onboarding_authorization_progress);
        View skipButton = ViewBindings.findChildViewById(rootView, R.id.skip_button);
        MaterialButton recoveryButton = ViewBindings.findChildViewById(rootView, R.id.recovery_btn_recovery);
        TextInputLayout recoveryUserName = ViewBindings.findChildViewById(rootView, R.id.recovery_user_name);
        ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, R.id.view_flipper);
        // One missing view among the ten fails the bind, without saying which.
        if (title == null || close == null || back == null || skip == null || container == null || progress == null
                || skipButton == null || recoveryButton == null || recoveryUserName == null || viewFlipper == null) {
            throw new NullPointerException("Missing required view in authorization_social");
        }
        // The holders are built from views already checked non-null, so their fields are never
        // null; only the last two lookups, made after the check, can yield null.
        return new AuthorizationSocialBinding(rootView, new DialogToolbar(title, close, back, skip),
                new Onboarding(container, progress, skipButton), new Recovery(recoveryButton, recoveryUserName),
                viewFlipper, ViewBindings.findChildViewById(rootView, R.id.sign_in_label),
                ViewBindings.findChildViewById(rootView, R.id.sign_in_divider));
    }

    /**
     * The title, close, back and skip controls of the dialog's top bar; its constructor is
     * package-private, so only bind builds it.
     */
    public static final class DialogToolbar {
        public final TextView dialogTitle;
        public final ImageView dialogClose;
        public final View dialogBack;
        public final TextView dialogSkip;

        DialogToolbar(TextView dialogTitle, ImageView dialogClose, View dialogBack, TextView dialogSkip) {
            this.dialogTitle = dialogTitle;
            this.dialogClose = dialogClose;
            this.dialogBack = dialogBack;
            this.dialogSkip = dialogSkip;
        }
    }

    /**
     * The onboarding page's container, its progress bar and its skip button, built only by bind.
     */
    public static final class Onboarding {
        public final LinearLayout authorizationOnboardingContainer;
        public final ProgressBar onboardingAuthorizationProgress;
        public final View skipButton;

        Onboarding(LinearLayout authorizationOnboardingContainer, ProgressBar onboardingAuthorizationProgress,
                   View skipButton) {
            this.authorizationOnboardingContainer = authorizationOnboardingContainer;
            this.onboardingAuthorizationProgress = onboardingAuthorizationProgress;
            this.skipButton = skipButton;
        }
    }

    /**
     * The recovery page's submit button and the TextInputLayout for the user name, built only by
     * bind.
     */
    public static final class Recovery {
        public final MaterialButton recoveryBtnRecovery;
        public final TextInputLayout recoveryUserName;

        Recovery(MaterialButton recoveryBtnRecovery, TextInputLayout recoveryUserName) {
            this.recoveryBtnRecovery = recoveryBtnRecovery;
            this.recoveryUserName = recoveryUserName;
        }
    }
}
