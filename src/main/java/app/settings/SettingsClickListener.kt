/*
 * Handles clicks for two screens chosen by kind. Kind 0 validates the change-password form and, if
 * it passes, submits it to the presenter. Any other kind opens the avatar pick menu of a
 * MoreFragment. Validation reads the fields, clears earlier errors, then checks its rules in a
 * fixed order and shows only the first failure.
 */
package app.settings

import android.text.TextUtils
import android.view.View
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import com.evsanor.theborneopost.android.R

class SettingsClickListener(
    val kind: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val changeView = target as ChangePasswordView

                // getEditText is asserted non-null, so a layout without an EditText throws here.
                val confirmPassword: String =
                    changeView.confirmPasswordLayout.getEditText()!!.getText()
                        .toString()
                val repeatPassword: String =
                    changeView.repeatPasswordLayout.getEditText()!!.getText()
                        .toString()
                // onSuccess later reads the fields again and receives the new, confirm and current
                // values in that order.
                val newPassword: String =
                    changeView.newPasswordLayout.getEditText()!!.getText()
                        .toString()

                // Errors are cleared before checking, so a field fixed since the last click loses
                // its old message.
                changeView.currentPasswordLayout.setError(null)
                changeView.confirmPasswordLayout.setError(null)
                changeView.repeatPasswordLayout.setError(null)

                // The current password is checked for emptiness only while submitting is true;
                // otherwise an empty value passes this check.
                if (changeView.submitting && changeView.currentPasswordLayout.getEditText()!!
                        .getText().toString().isEmpty()
                ) {
                    changeView.currentPasswordLayout.setError(
                        ChangePasswordView.getString(
                            R.string.error_empty_email
                        )
                    )
                } else if (confirmPassword.length < 6) {
                    // A confirm value shorter than 6 characters fails, for example a 5-character
                    // entry; exactly 6 passes.
                    changeView.confirmPasswordLayout.setError(
                        ChangePasswordView.getString(
                            R.string.error_password_short
                        )
                    )
                } else if (confirmPassword != repeatPassword) {
                    // The confirm and repeat values must match exactly, compared as strings with
                    // case.
                    changeView.repeatPasswordLayout.setError(
                        ChangePasswordView.getString(
                            R.string.error_passwords_not_match
                        )
                    )
                } else if (TextUtils.isEmpty(newPassword)) {
                    // The new password is checked only after the confirm checks pass;
                    // TextUtils.isEmpty treats null or an empty string as missing.
                    changeView.newPasswordLayout.setError(
                        ChangePasswordView.getString(
                            R.string.error_password_required
                        )
                    )
                } else changeView.presenter.onSuccess(
                    changeView.newPasswordLayout.getEditText()!!.getText()
                        .toString(),
                    changeView.confirmPasswordLayout.getEditText()!!
                        .getText().toString(),
                    changeView.currentPasswordLayout.getEditText()!!
                        .getText().toString()
                )
            }

            else -> {
                val moreFragment = target as MoreFragment
                moreFragment.avatarUploadPresenter.showPickMenu()
            }
        }
    }
}
