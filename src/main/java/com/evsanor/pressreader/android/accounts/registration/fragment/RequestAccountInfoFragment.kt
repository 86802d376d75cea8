/*
 * Shows a RequestUserInfoView as a dialog that asks for account details, backed by the injected
 * profile repository. The view is built in code and given the root view id. Both its update and
 * close callbacks hide the keyboard and dismiss the dialog. Activity results are forwarded to the
 * view's photo presenter, and the view reference is dropped with the view.
 */
package com.evsanor.pressreader.android.accounts.registration.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import injection.AccountsComponent
import javax.inject.Inject
import app.browse.KeyboardUtils
import app.profile.ProfileRepository

import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.theborneopost.android.R

class RequestAccountInfoFragment : DialogFragment() {

    var requestView: RequestUserInfoView? = null

    @Inject
    lateinit var userProfileRepository: ProfileRepository

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onCreateView hands the repository to setupViews.
        AccountsComponent.component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return RequestUserInfoView(requireActivity(), null).apply {

            id = R.id.root_view

            listener = object : BaseUserInfoView.UserInfoListener {
                override fun onUserInfoUpdated() {
                    KeyboardUtils.hideKeyboard(this@RequestAccountInfoFragment.view)
                    this@RequestAccountInfoFragment.dismiss()
                }

                override fun close() {
                    KeyboardUtils.hideKeyboard(this@RequestAccountInfoFragment.view)
                    this@RequestAccountInfoFragment.dismiss()
                }
            }
            setupViews(userProfileRepository)

            requestView = this
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and data are passed on; once the view is gone, nothing is
        // forwarded.
        requestView?.photoPresenter?.onActivityResult(requestCode, data)
    }

    override fun onDestroyView() {
        // Cleared before super, so later results find no view to forward to.
        requestView = null
        super.onDestroyView()
    }
}
