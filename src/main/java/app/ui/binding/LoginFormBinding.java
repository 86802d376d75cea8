/*
 * View binding for a form with title and message texts, email, password and confirm inputs, a
 * progress bar, and submit and cancel buttons. Each of these views is reached through a final
 * field set once by the constructor, and getRoot returns the root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginFormBinding implements androidx.viewbinding.ViewBinding {
    public final MaterialButton cancelButton;
    public final TextInputLayout confirmLayout;
    public final EditText confirmInput;
    public final EditText emailInput;
    public final TextInputLayout emailLayout;
    public final TextView messageText;
    public final ProgressBar progressBar;
    public final TextInputLayout passwordLayout;
    public final MaterialButton submitButton;
    public final TextView titleText;
    public final View root;

    /**
     * The argument order differs from the field order: title, submit, message, cancel, email
     * layout, password layout, email input, progress bar, confirm layout, confirm input.
     */
    public LoginFormBinding(final View root, final TextView titleText, final MaterialButton submitButton, final TextView messageText, final MaterialButton cancelButton, final TextInputLayout emailLayout, final TextInputLayout passwordLayout, final EditText emailInput, final ProgressBar progressBar, final TextInputLayout confirmLayout, final EditText confirmInput) {
        this.root = root;
        this.titleText = titleText;
        this.submitButton = submitButton;
        this.messageText = messageText;
        this.cancelButton = cancelButton;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.emailInput = emailInput;
        this.progressBar = progressBar;
        this.confirmLayout = confirmLayout;
        this.confirmInput = confirmInput;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
