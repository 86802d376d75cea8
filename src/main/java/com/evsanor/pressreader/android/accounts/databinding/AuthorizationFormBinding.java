/*
 * Wraps an already inflated view of the email sign-in form; there is no inflate method, so callers
 * pass in the form's root view. bind finds the nine form views and fails if any is absent. The
 * private constructor stores them in final fields that never change afterwards.
 */
package com.evsanor.pressreader.android.accounts.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.theborneopost.android.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of the email sign-in form that layout/authorization_social holds.
 */
public final class AuthorizationFormBinding implements ViewBinding {
    private final View rootView;
    /**
     * Each TextInputLayout wraps a field, while the matching EditText is found under its own id,
     * so the layout must give the wrapper and its edit text distinct ids.
     */
    public final TextInputLayout authorizationClientName;
    public final TextInputLayout authorizationUserName;
    public final EditText authorizationUserNameEdit;
    public final TextInputLayout authorizationPassword;
    public final EditText authorizationPasswordEdit;
    public final MaterialButton authorizationBtnAuthorize;
    public final TextView authorizationBtnRecovery;
    public final TextView authorizationBtnSignup;
    public final ProgressBar authorizationProgressbar;

    /**
     * Private, so bind is the only way to build this binding, and every field it receives has
     * already been checked non-null.
     */
    private AuthorizationFormBinding(View rootView, TextInputLayout authorizationClientName,
                                     TextInputLayout authorizationUserName, EditText authorizationUserNameEdit,
                                     TextInputLayout authorizationPassword, EditText authorizationPasswordEdit,
                                     MaterialButton authorizationBtnAuthorize, TextView authorizationBtnRecovery,
                                     TextView authorizationBtnSignup, ProgressBar authorizationProgressbar) {
        this.rootView = rootView;
        this.authorizationClientName = authorizationClientName;
        this.authorizationUserName = authorizationUserName;
        this.authorizationUserNameEdit = authorizationUserNameEdit;
        this.authorizationPassword = authorizationPassword;
        this.authorizationPasswordEdit = authorizationPasswordEdit;
        this.authorizationBtnAuthorize = authorizationBtnAuthorize;
        this.authorizationBtnRecovery = authorizationBtnRecovery;
        this.authorizationBtnSignup = authorizationBtnSignup;
        this.authorizationProgressbar = authorizationProgressbar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Looks up each view among rootView's descendants, so rootView itself cannot be one of the
     * nine; the order of the lookups has no effect on the result.
     */
    public static AuthorizationFormBinding bind(View rootView) {
        TextInputLayout clientName = ViewBindings.findChildViewById(rootView, R.id.authorization_client_name);
        TextInputLayout userName = ViewBindings.findChildViewById(rootView, R.id.authorization_user_name);
        EditText userNameEdit = ViewBindings.findChildViewById(rootView, R.id.authorization_user_name_edit);
        TextInputLayout password = ViewBindings.findChildViewById(rootView, R.id.authorization_password);
        EditText passwordEdit = ViewBindings.findChildViewById(rootView, R.id.authorization_password_edit);
        MaterialButton authorize = ViewBindings.findChildViewById(rootView, R.id.authorization_btn_authorize);
        TextView recovery = ViewBindings.findChildViewById(rootView, R.id.authorization_btn_recovery);
        TextView signup = ViewBindings.findChildViewById(rootView, R.id.authorization_btn_signup);
        ProgressBar progressbar = ViewBindings.findChildViewById(rootView, R.id.authorization_progressbar);
        // Any single null fails the bind; the exception message names authorization_form and not
        // the missing id.
        if (clientName == null || userName == null || userNameEdit == null || password == null
                || passwordEdit == null || authorize == null || recovery == null || signup == null
                || progressbar == null) {
            throw new NullPointerException("Missing required view in authorization_form");
        }
        // Arguments follow the constructor's parameter order; swapping two of the same type, such
        // as the recovery and signup TextViews, would still compile but bind the wrong views.
        return new AuthorizationFormBinding(rootView, clientName, userName, userNameEdit, password, passwordEdit,
                authorize, recovery, signup, progressbar);
    }
}
