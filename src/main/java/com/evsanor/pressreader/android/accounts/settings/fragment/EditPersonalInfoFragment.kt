/*
 * Shows a dialog for editing personal info, built in code instead of from XML. onAttach injects
 * the repository and resets the personal-info-updated flag in user settings. onCreateView builds
 * an EditPersonalInfoView from the "user_info" argument and installs a listener before passing the
 * service id and repository. A successful update hides the keyboard, posts "account_update_key" to
 * routerFragment and dismisses the dialog.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.accounts.settings.view.EditPersonalInfoView
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.theborneopost.android.R
import injection.AccountsComponent
import app.profile.ProfileRepository
import app.di5.AppRoot
import app.browse.KeyboardUtils

class EditPersonalInfoFragment : BaseDialogFragment() {

    /**
     * Both fields are assigned by the inject call in onAttach; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userProfileRepository: ProfileRepository
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to happen here, before onCreateView, because setupViews needs
        // userProfileRepository.
        AccountsComponent.component.inject(this)
        val root = AppRoot.getInstance()
        root.userSettings.setPersonalInfoUpdated(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val info = arguments?.getParcelable<UserInfo>("user_info")
        val view = EditPersonalInfoView(requireActivity(), info)
        view.id = R.id.root_view
        view.setListener(object : BaseUserInfoView.UserInfoListener {
            override fun onUserInfoUpdated() {
                KeyboardUtils.hideKeyboard(this@EditPersonalInfoFragment.view)
                // When routerFragment is null, no result is posted, but the dialog is still
                // dismissed.
                routerFragment?.setFragmentResult(
                        "account_update_key", bundleOf("account_update_value" to true))
                dismiss()
            }

            override fun close() {
                KeyboardUtils.hideKeyboard(this@EditPersonalInfoFragment.view)
                dismiss()
            }
        })
        // Falls back to -1 both when the key is missing and when the fragment has no arguments.
        view.setService( arguments?.getLong("preferred_service", -1) ?: -1)
        view.setupViews(userProfileRepository)
        return view
    }
}
