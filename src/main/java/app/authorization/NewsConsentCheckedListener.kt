/*
 * Forwards each change of the news consent switch to the consent fragment's view model as the NEWS
 * option with the new checked state.
 */
package app.authorization

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentViewModel
import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentFragment

class NewsConsentCheckedListener(fragment: EmailConsentFragment) :
    CompoundButton.OnCheckedChangeListener {
    val fragment: EmailConsentFragment = fragment

    /**
     * viewModel.value must be an EmailConsentViewModel; each toggle records the news consent state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // buttonView is not read; the option is fixed by this class.
        fragment.viewModel
            .onOptionSelected(EmailConsentViewModel.EmailConsentOption.NEWS, isChecked)
    }
}
