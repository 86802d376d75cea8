/*
 * Shows customer-service contacts from the app settings and wires back, email and dial click
 * listeners onto the bound views. Settings are read once, when the fragment is constructed. In
 * bindView, the phone and email rows are hidden when their setting is null or empty; otherwise
 * they show that value. The phone row's visibility is then set again from a string resource.
 */
package com.evsanor.pressreader.android.accounts.payment.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.theborneopost.android.R
import app.ui.binding.PrCustomerServiceBinding
import app.di5.AppRoot
import app.support.listeners.BackClickListener
import app.support.listeners.DialClickListener
import app.support.listeners.EmailClickListener

class CustomerServiceFragment : BaseBindingFragment<PrCustomerServiceBinding>() {
    val settings = AppRoot.getInstance().appConfiguration.settingsOption

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> PrCustomerServiceBinding
        get() = PrCustomerServiceBinding::inflate
    override val title: String?
        get() = getString(R.string.customer_service)

    override fun bindView(binding: PrCustomerServiceBinding): Unit = with(binding) {
        // A missing arguments bundle or a missing key counts as false, so the toolbar stays
        // visible.
        binding.toolbar.visibility =
            if (arguments?.getBoolean("hideToolbar", false) == true) View.GONE else View.VISIBLE
        toolbar.setNavigationOnClickListener(BackClickListener(this@CustomerServiceFragment))
        if (settings.prefFeedbackPhoneNumber.isNullOrEmpty())
            customerServicePhone.visibility = View.GONE
        else
            customerServicePhone.text = settings.prefFeedbackPhoneNumber
        if (settings.prefFeedbackEmail.isNullOrEmpty())
            customerServiceEmail.visibility = View.GONE
        else
            customerServiceEmail.text = settings.prefFeedbackEmail
        customerServiceEmail.setOnClickListener(EmailClickListener(this, this@CustomerServiceFragment))
        val phoneNumber = getString(R.string.pref_feedback_phone_number)
        // This runs after the settings check, so the resource decides the final visibility: a
        // non-empty resource shows the row even when the setting was empty.
        customerServicePhone.visibility =
            if (phoneNumber.isEmpty()) View.GONE else View.VISIBLE
        customerServicePhone.setOnClickListener(DialClickListener(this, this@CustomerServiceFragment))
    }
}
