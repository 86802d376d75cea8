/*
 * Edit form for a user's personal details, built on BaseUserInfoView with its own layout, a
 * presenter created for the chosen service and this user, and required-field checks for email and
 * nickname. The service is resolved by setService from an id, falling back to the default
 * newspaper service. It must be set before setupViews runs, because the dialog title is read from
 * it. saveUserInfo delegates to the base save only when both required fields are non-empty.
 */
package com.evsanor.pressreader.android.accounts.settings.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import app.di5.AppRoot;

import app.calrilor.handlers.NewspaperUtils;

import presenters.EditPersonalInfoPresenter;

import app.profile.ProfileRepository;

import com.google.android.material.textfield.TextInputLayout;
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.evsanor.theborneopost.android.R;

public class EditPersonalInfoView extends BaseUserInfoView {
    /**
     * User record handed to the presenter in createPresenter.
     */
    public final UserInfo userInfo;
    public Service service;

    public EditPersonalInfoView(Context context, UserInfo userInfo) {
        super(context);
        this.userInfo = userInfo;
    }

    @Override
    public final EditPersonalInfoPresenter createPresenter() {
        return new EditPersonalInfoPresenter(getService(), this, userInfo);
    }

    @Override
    public final void close() {
        // The listener is optional here; without one, close does nothing.
        if (listener != null) {
            listener.close();
        }
    }

    @Override
    public final void setupViews(ProfileRepository profileRepository) {
        super.setupViews(profileRepository);

        // Each watcher clears the error on its own layout as soon as that field is edited, so an
        // error set by saveUserInfo disappears once the user types.
        emailField.addTextChangedListener(new RequiredFieldWatcher(findViewById(R.id.til_email)));
        nicknameField.addTextChangedListener(new RequiredFieldWatcher(findViewById(R.id.til_nickname)));

        TextView dialogTitle = findViewById(R.id.dialog_title);
        dialogTitle.setText(service.getDisplayServiceName());
    }

    @Override
    public final void saveUserInfo() {
        // Email is checked first. With both fields empty, only the email error is shown, and the
        // nickname error appears on the next attempt once email is filled in.
        if (TextUtils.isEmpty(emailField.getText())) {
            TextInputLayout emailLayout = findViewById(R.id.til_email);
            emailLayout.setError(getContext().getString(R.string.error_empty_field));
        } else
        if (TextUtils.isEmpty(nicknameField.getText())) {
            TextInputLayout nicknameLayout = findViewById(R.id.til_nickname);
            nicknameLayout.setError(getContext().getString(R.string.error_empty_field));
        }
        else {
            super.saveUserInfo();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_personal_info;
    }

    @Override
    public Service getService() {
        return service;
    }

    public void setService(long serviceId) {
        service  = AppRoot.getInstance().getServiceManager().findService(serviceId);
        // findService returns null for an unknown id, and the default service from NewspaperUtils
        // is used instead.
        if (service == null) {
            service = NewspaperUtils.getService();
        }
    }

    /**
     * Holds nothing but its layout. Only afterTextChanged acts, clearing the error after any
     * change to the text.
     */
    public final class RequiredFieldWatcher implements TextWatcher {
        public final TextInputLayout layout;

        public RequiredFieldWatcher(TextInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            layout.setError(null);
        }
    }
}
