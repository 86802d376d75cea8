/*
 * Validates the repeat-password field: gaining focus clears its error, and losing focus compares
 * the confirm and repeat fields' text exactly, case and spaces included, showing the not-match
 * error when they differ.
 */
package app.settings;

import android.view.View;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.theborneopost.android.R;

public final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {

    public final ChangePasswordView view;

    public ConfirmPasswordFocusListener(ChangePasswordView view) {
        this.view = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ChangePasswordView view = this.view;
        if (hasFocus) {
            // Matching text on blur does not clear the error, so an error stays until focus
            // returns.
            view.repeatPasswordLayout.setError(null);
        } else if (!view.confirmPasswordLayout.getEditText().getText().toString().equals(view.repeatPasswordLayout.getEditText().getText().toString())) {
            view.repeatPasswordLayout.setError(ChangePasswordView.getString(R.string.error_passwords_not_match));
        }
    }

}
