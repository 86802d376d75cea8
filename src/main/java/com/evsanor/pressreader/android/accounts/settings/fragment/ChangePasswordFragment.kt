/*
 * Builds the change-password dialog from a view binding whose view `v` owns the form state.
 * bindView resolves the service from the arguments or falls back to DisplayMode.getService(),
 * inflates the change_password layout into `v`, and then wires the presenter, toolbar, form
 * layouts and submit button onto `v`. The optional UserInfo then adjusts the form: one layout is
 * hidden when the service has no password, and one is shown with `submitting` set when the user
 * name is empty. Focus listeners are attached only after that block, because `submitting` decides
 * whether the email listener is added. hideKeyboard dismisses the soft keyboard for the fragment's
 * window.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.fragment.BaseDialogBindingFragment
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.theborneopost.android.R
import databinding.FragmentChangePasswordBinding
import app.calrilor.handlers.NewspaperUtils as DisplayMode
import dates.DateFormats
import app.settings.CloseClickListener
import app.settings.ConfirmPasswordFocusListener
import app.settings.EmailFocusListener
import app.settings.PasswordFocusListener
import app.settings.SettingsClickListener
import app.password.ChangePasswordListener
import presenters.ChangePasswordPresenter

class ChangePasswordFragment : BaseDialogBindingFragment<FragmentChangePasswordBinding>() {

    /**
     * Read lazily from the arguments, so it is null when there are no arguments or no
     * "preferred_service" entry, and bindView then falls back to DisplayMode.getService().
     */
    val preferredService by lazy {
        arguments?.getParcelable<Service>("preferred_service")
    }

    /**
     * Null when absent; in that case bindView skips the whole visibility-adjustment block.
     */
    val userInfo by lazy {
        arguments?.getParcelable<UserInfo>("user_info")
    }

    /**
     * ChangePasswordInflater creates the binding, and its view becomes the `v` used throughout
     * bindView.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentChangePasswordBinding
        get() = ChangePasswordInflater

    override fun bindView(binding: FragmentChangePasswordBinding) = with(binding) {
        val service = preferredService ?: DisplayMode.getService()
        val info = userInfo

        // Inflate the form layout into the container view
        (v.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.change_password, v)
        // The presenter gets the same view, the resolved non-null service and the possibly null
        // user info.
        v.presenter = ChangePasswordPresenter(v, service, info)
        v.toolbar = v.findViewById(R.id.toolbar)
        // If the toolbar has no dialog_close image, the safe call skips it and no close handler is
        // installed.
        v.toolbar.findViewById<ImageView>(R.id.dialog_close)?.apply {
            setImageResource(R.drawable.ic_close)
            setOnClickListener(CloseClickListener(v))
        }
        v.container = v.findViewById(R.id.form)
        v.currentPasswordLayout = v.findViewById(R.id.new_email)
        v.newPasswordLayout = v.findViewById(R.id.current_password)
        v.confirmPasswordLayout = v.findViewById(R.id.new_password)
        v.repeatPasswordLayout = v.findViewById(R.id.confirm_password)
        v.submitButton = v.findViewById(R.id.confirm_button)

        info?.let {
            val hasPassword = service.hasPassword
            val format = DateFormats.DEFAULT_FORMAT
            hasPassword.apply {
                // An account without a password hides this layout.
                if (!this) {
                    v.newPasswordLayout.visibility = View.GONE
                }
            }

            // TextUtils.isEmpty treats both null and "" as empty, so either case makes the layout
            // visible and sets `submitting`.
            val hasUserName = !TextUtils.isEmpty(info.userName)
            hasUserName.apply {
                if (!this) {
                    v.submitting = true
                    v.currentPasswordLayout.visibility = View.VISIBLE
                }
            }
        }

        // This must run after the info block because it reads `submitting`; `!!` throws if the
        // layout holds no EditText.
        if (v.submitting) v.currentPasswordLayout.editText!!.onFocusChangeListener = EmailFocusListener(v)
        v.confirmPasswordLayout.editText!!.onFocusChangeListener = PasswordFocusListener(v)
        v.repeatPasswordLayout.editText!!.onFocusChangeListener = ConfirmPasswordFocusListener(v)
        v.findViewById<TextView>(R.id.dialog_title).text = service.name
        v.submitButton.setOnClickListener(SettingsClickListener(0, v))
        // Gives the view a listener tied to this fragment instance.
        v.setListener(ChangePasswordListener(this@ChangePasswordFragment))
        // `with` returns its last expression, so this makes bindView's expression body return Unit
        // rather than a listener call's result.
        Unit
    }

    /**
     * Does nothing when the fragment has no view; with no activity or InputMethodManager the safe
     * calls also make it a no-op.
     */
    fun hideKeyboard() {
        val root = view
        if (root != null) {
            val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(root.windowToken, 0)
        }
    }
}
