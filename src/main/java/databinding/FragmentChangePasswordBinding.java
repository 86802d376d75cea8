/*
 * Holds the change-password view twice: as rootView, which getRoot returns, and as v. Both are set
 * straight from the constructor arguments, with no lookup or null check.
 */
package databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;

/**
 * Binding of fragment_change_password: its root is the ChangePasswordView that the form is
 * inflated into.
 */
public final class FragmentChangePasswordBinding implements ViewBinding {
    public final ChangePasswordView rootView;
    public final ChangePasswordView v;

    public FragmentChangePasswordBinding(final ChangePasswordView rootView, final ChangePasswordView v) {
        this.rootView = rootView;
        this.v = v;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
