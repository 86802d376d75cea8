/*
 * Focus handler for the confirm-password layout: gaining focus clears its error, and losing focus
 * with fewer than six characters shows the too-short message.
 */
package app.settings;

import android.view.View;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.theborneopost.android.R;

public final class PasswordFocusListener implements View.OnFocusChangeListener {

    public final ChangePasswordView view;

    public PasswordFocusListener(ChangePasswordView view) {
        this.view = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ChangePasswordView view = this.view;
        // For example, five characters set the error and six pass, and an empty field also fails.
        if (hasFocus) {
            view.confirmPasswordLayout.setError(null);
        } else if (view.confirmPasswordLayout.getEditText().getText().toString().length() < 6) {
            view.confirmPasswordLayout.setError(ChangePasswordView.getString(R.string.error_password_short));
        }
    }

}
