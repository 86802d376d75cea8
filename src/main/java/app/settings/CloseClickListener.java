/*
 * Click listener that forwards every click to the change-password view's listener by calling
 * close; the clicked view argument is ignored.
 */
package app.settings;

import android.view.View;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;

public final class CloseClickListener implements View.OnClickListener {

    public final ChangePasswordView view;

    public CloseClickListener(ChangePasswordView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.listener.close();
    }

}
