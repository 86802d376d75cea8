/*
 * Focus handler on the current-password layout: gaining focus clears its error, and losing focus
 * with empty text sets the empty-email message. Text made only of spaces is not empty and passes.
 */
package app.settings;

import android.view.View;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.theborneopost.android.R;

public final class EmailFocusListener implements View.OnFocusChangeListener {

    public final ChangePasswordView view;

    public EmailFocusListener(ChangePasswordView view) {
        this.view = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ChangePasswordView view = this.view;
        if (hasFocus) {
            view.currentPasswordLayout.setError(null);
        } else if (view.currentPasswordLayout.getEditText().getText().toString().isEmpty()) {
            view.currentPasswordLayout.setError(ChangePasswordView.getString(R.string.error_empty_email));
        }
    }

}
