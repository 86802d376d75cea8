/*
 * Handles the create-account view's two actions: submitting the form and returning to sign-in.
 * onSignUpClicked copies four text fields into fragment.formFields, then validates each present
 * form view that has a formFields entry. The checks cover required text, email format, password
 * match, card expiry, and card number against the chosen card type. A failing check sets an inline
 * error or shows a dialog, while a passing check clears any stale error. Only when all checks pass
 * does it show a cancelable progress dialog and send the field data to the view model.
 */
package app.registration

import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.registration.RegistrationFieldData
import app.di5.AppRoot
import app.validation.FieldErrors
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner
import com.evsanor.pressreader.android.accounts.payment.view.LabeledEditTextLayout
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationEvent
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.theborneopost.android.R
import java.util.Calendar
import java.util.regex.Pattern

class RegistrationSubmitListener(private val fragment: RegistrationFragment) : CreateAccountView.CreateAccountListener {

    override fun onSignUpClicked() {
        val formRoot = fragment.binding.root
        // Each of these four ids needs both a formFields entry and a view, or this loop throws;
        // the validation loop below skips absent views instead. Only these values are copied here,
        // while confirm-password and payment values are read from their views when checked.
        for (i in intArrayOf(R.id.user_email, R.id.user_pwd, R.id.user_first_name, R.id.user_last_name)) {
            val field = fragment.formFields[i]
            val view = formRoot.findViewById<View>(i)
            // A field is either a LabeledEditTextLayout, whose inner textView holds the input, or
            // a plain TextView.
            val textView = if (view is LabeledEditTextLayout) view.textView else view as TextView
            field.value = textView.text.toString()
        }

        val activity = fragment.activity
        val rootView = fragment.binding.root

        // Collect the form views that are present in the layout
        val views = ArrayList<View>()
        // Ids missing from the current layout are skipped, so layouts without payment fields still
        // validate. Order matters: card type comes before card number, so creditCardType is known
        // by the time the number is checked.
        for (id in intArrayOf(R.id.user_email, R.id.user_pwd, R.id.user_confrim_pwd, R.id.user_first_name, R.id.user_last_name,
            R.id.payment_credit_card_type, R.id.payment_credit_card_expire_month, R.id.payment_credit_card_number)) {
            val found = rootView.findViewById<View>(id)
            if (found != null) {
                views.add(found)
            }
        }

        // Checks keep running after a failure so every error shows at once; since each failure
        // calls requestFocus, focus ends on the last failing field.
        var valid = true
        // Once found, these stay set for the rest of the loop, so the email and password-match
        // checks repeat on every later field with the same outcome.
        var confirmPassword: EditText? = null
        var password: EditText? = null
        var email: EditText? = null
        var creditCardType: String? = null

        for (view in views) {
            val fieldId = view.id
            val field = fragment.formFields[fieldId]

            if (field != null) {
                if (fieldId == R.id.user_pwd) {
                    password = rootView.findViewById(R.id.user_pwd)
                } else if (fieldId == R.id.user_confrim_pwd) {
                    confirmPassword = rootView.findViewById(R.id.user_confrim_pwd)
                } else if (fieldId == R.id.user_email) {
                    email = rootView.findViewById(R.id.user_email)
                } else if (fieldId == R.id.payment_credit_card_type) {
                    val creditCardTypes = rootView.findViewById<Spinner>(R.id.payment_credit_card_type)
                    creditCardType = creditCardTypes.selectedItem as String?
                } else if (fieldId == R.id.payment_credit_card_expire_month) {
                    val yearView = rootView.findViewById<View>(R.id.payment_credit_card_expire_year)
                    // The year view may be a Spinner or an EditTextSpinner; parseInt throws if the
                    // selected item is not a number.
                    val year = if (yearView is Spinner) {
                        Integer.parseInt(yearView.selectedItem.toString())
                    } else {
                        Integer.parseInt((yearView as EditTextSpinner).selectedItem.toString())
                    }
                    val monthView = rootView.findViewById<View>(R.id.payment_credit_card_expire_month)
                    // The month index is compared with Calendar.MONTH, which is 0 for January, so
                    // the first month entry must map to 0.
                    val month = if (monthView is Spinner) {
                        monthView.selectedItemId.toInt()
                    } else {
                        (monthView as EditTextSpinner).selectedItemPosition
                    }
                    val calendar = Calendar.getInstance()
                    val errorLabel = rootView.findViewById<View>(R.id.invalid_expiration_date_error_label)

                    // Passes when the expiry year is after this year, or equals it with the month
                    // index not yet passed. If this year is Y and the current month index is 2,
                    // then Y with index 2 passes, Y with 1 fails, Y+1 with 0 passes, and Y-1
                    // fails.
                    if (calendar.get(Calendar.YEAR) <= year && (calendar.get(Calendar.YEAR) != year || calendar.get(Calendar.MONTH) <= month)) {
                        if (errorLabel != null) {
                            (errorLabel as TextView).text = null
                        }
                    } else {
                        // The inline label is used when the layout has one; otherwise a modal
                        // dialog shows the same message.
                        if (errorLabel != null) {
                            (errorLabel as TextView).setText(R.string.error_expiration_date)
                        } else {
                            val dialogHelper = AppRoot.getInstance().getSettings()
                            val title = AppRoot.getInstance().appContext.getString(R.string.error_dialog_title)
                            val message = AppRoot.getInstance().appContext.getString(R.string.error_expiration_date)
                            dialogHelper.createDefaultAlertDialog(activity ?: rootView.context, title, message).show()
                        }
                        valid = false
                    }
                }

                // 0 means the field has no message of its own, so it is replaced below with the
                // generic empty-field message.
                var errorCodeRequired = field.errorMessageRes

                // Required checks read the live view text, not field.value, and skip views that
                // are not VISIBLE. A required field's view must be an EditText or a
                // LabeledEditTextLayout, or the cast throws.
                if (field.required) {
                    val inputView = rootView.findViewById<View>(fieldId)
                    val editText = if (inputView is EditText) inputView else (inputView as LabeledEditTextLayout).textView
                    val text = editText.text.toString()
                    if (editText.visibility == View.VISIBLE && TextUtils.isEmpty(text)) {
                        editText.requestFocus()

                        if (errorCodeRequired == 0) {
                            errorCodeRequired = R.string.error_empty_required
                        }
                        // The fragment must be attached here, since activity is forced non-null.
                        FieldErrors.setError(editText, activity!!.getString(errorCodeRequired))
                        valid = false
                    } else {
                        FieldErrors.setError(editText, null)
                    }
                }

                if (email != null) {
                    val emailPattern = "[a-zA-Z0-9+._%\\-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
                    if (!Pattern.matches(emailPattern, email.text.toString())) {
                        email.requestFocus()
                        FieldErrors.setError(email, activity!!.getString(R.string.error_invalid_email))
                        valid = false
                    } else {
                        FieldErrors.setError(email, null)
                    }
                }

                // The comparison runs only once both views are found; because the password id
                // precedes the confirm id, it first runs on the confirm field's iteration.
                if (password != null && confirmPassword != null) {
                    if (password.text.toString() != confirmPassword.text.toString()) {
                        confirmPassword.requestFocus()
                        FieldErrors.setError(confirmPassword, activity!!.getString(R.string.error_passwords_not_match))
                        valid = false
                    } else {
                        FieldErrors.setError(confirmPassword, null)
                    }
                }

                // Card types outside the cases below leave creditCardInvalid false, so any number
                // passes. Most patterns accept # and * in digit positions.
                if (fieldId == R.id.payment_credit_card_number && creditCardType != null) {
                    val creditCardNumberEditText = rootView.findViewById<EditText>(R.id.payment_credit_card_number)
                    val creditCardNumber = creditCardNumberEditText.text.toString()
                    val creditCardPattern: String
                    var creditCardInvalid = false

                    when (creditCardType) {
                        "Visa" -> {
                            // Accepts 13 characters, or 16 characters where the last three must be
                            // real digits, so a # or * there fails.
                            creditCardPattern = "^4[0-9#*]{12}(?:[0-9]{3})?$"
                            creditCardInvalid = !Pattern.matches(creditCardPattern, creditCardNumber)
                        }
                        "MasterCard" -> {
                            creditCardPattern = "^5[1-5][0-9#*]{14}$"
                            creditCardInvalid = !Pattern.matches(creditCardPattern, creditCardNumber)
                        }
                        "Amex" -> {
                            creditCardPattern = "^3[47][0-9#*]{13}$"
                            creditCardInvalid = !Pattern.matches(creditCardPattern, creditCardNumber)
                        }
                        "Diners Club" -> {
                            creditCardPattern = "^3(?:0[0-5]|[68][0-9#*])[0-9#*]{11}$"
                            creditCardInvalid = !Pattern.matches(creditCardPattern, creditCardNumber)
                        }
                        "Discover" -> {
                            creditCardPattern = "^6(?:011|5[0-9]{2})[0-9#*]{12}$"
                            creditCardInvalid = !Pattern.matches(creditCardPattern, creditCardNumber)
                        }
                        "JCB" -> {
                            // Accepts 15 characters after 2131 or 1800, or 16 characters after 35
                            // plus three digits.
                            creditCardPattern = "^(?:2131|1800|35\\d{3})[0-9#*]{11}$"
                            creditCardInvalid = !Pattern.matches(creditCardPattern, creditCardNumber)
                        }
                    }

                    if (creditCardInvalid) {
                        rootView.findViewById<View>(R.id.payment_credit_card_number).requestFocus()
                        FieldErrors.setError(creditCardNumberEditText, activity!!.getString(R.string.error_credit_card_number_not_match))
                        valid = false
                    } else {
                        FieldErrors.setError(creditCardNumberEditText, null)
                    }
                }
            }
        }

        // Cancelling the progress dialog finishes the fragment through FinishOnCancelListener.
        if (valid) {

            fragment.showProgressDialog(
                FinishOnCancelListener(fragment),
                true
            )

            // The new SparseArray holds the same RegistrationFieldData objects as formFields,
            // including the values copied at the top of this method.
            val data = SparseArray<RegistrationFieldData>(fragment.formFields.size())

            for (j in 0 until fragment.formFields.size()) {
                val key = fragment.formFields.keyAt(j)
                data.put(key, fragment.formFields[key])
            }
            val presenter = fragment.viewModel
            presenter.sendEvent(RegistrationEvent.OnRegistrationDataProvided(data))

        }
    }

    override fun onBackToSignIn() {
        // Starts from a copy of the fragment's arguments only when keepArguments is set; the four
        // flags are then always written, as false when missing.
        val args = if (fragment.viewModel.keepArguments) Bundle(fragment.arguments) else Bundle()

        for (key in listOf("navigate_to_trial_dialog",
            "skip_registration_confirmation",
            "show_onboarding_text", "show_skip_button")) {
            args.putBoolean(key, fragment.arguments?.getBoolean(key, false) ?: false)
        }
        AppRoot.getInstance().getNavigationController().openSignIn(fragment.dialogRouter, args, fragment.requestCode)
    }
}
