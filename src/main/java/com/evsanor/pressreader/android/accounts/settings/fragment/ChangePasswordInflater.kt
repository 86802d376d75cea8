/*
 * Acts as the binding inflater for the change-password fragment as a plain function object. It
 * inflates fragment_change_password without attaching it, adds it to the container only when
 * attachToRoot is true, and wraps it in a binding.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
import com.evsanor.theborneopost.android.R
import databinding.FragmentChangePasswordBinding

internal object ChangePasswordInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentChangePasswordBinding {

    override operator fun invoke(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): FragmentChangePasswordBinding {
        return inflater.inflate(R.layout.fragment_change_password, container, false).let { v ->
            if (attachToRoot) container?.addView(v)
            if (v == null) throw NullPointerException("rootView")
            // The cast throws ClassCastException unless the layout root is a ChangePasswordView,
            // which is then passed as both binding arguments.
            v as ChangePasswordView
            FragmentChangePasswordBinding(v, v)
        }
    }

}
