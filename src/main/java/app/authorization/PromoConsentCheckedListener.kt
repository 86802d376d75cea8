/*
 * Forwards each change of the promo consent switch to the consent fragment's view model as the
 * PROMO option with the new checked state.
 */
package app.authorization

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentViewModel
import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentFragment

class PromoConsentCheckedListener(fragment: EmailConsentFragment) :
    CompoundButton.OnCheckedChangeListener {
    val fragment: EmailConsentFragment = fragment

    /**
     * viewModel.value must be an EmailConsentViewModel; each toggle records the promo consent state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // buttonView is not read; the option is fixed by this class.
        fragment.viewModel
            .onOptionSelected(EmailConsentViewModel.EmailConsentOption.PROMO, isChecked)
    }
}
