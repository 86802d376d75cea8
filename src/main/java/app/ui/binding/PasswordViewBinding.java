/*
 * View binding over two ChangePasswordView instances. getRoot returns currentPassword, so that
 * view serves as the binding's root, and newPassword is held alongside it.
 */
package app.ui.binding;

import android.view.View;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;

public final class PasswordViewBinding implements androidx.viewbinding.ViewBinding {
    public final ChangePasswordView currentPassword;
    public final ChangePasswordView newPassword;

    public PasswordViewBinding(final ChangePasswordView currentPassword, final ChangePasswordView newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    @Override
    public final View getRoot() {
        return currentPassword;
    }
}
