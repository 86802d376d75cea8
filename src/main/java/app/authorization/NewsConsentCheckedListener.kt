package app.authorization

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.authorization.fragments.ConsentViewModel
import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentFragment

class NewsConsentCheckedListener(fragment: EmailConsentFragment) :
    CompoundButton.OnCheckedChangeListener {
    val fragment: EmailConsentFragment = fragment

    /**
     * viewModel.value must be a ConsentViewModel; each toggle records the news consent state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        (fragment.viewModel.value as ConsentViewModel)
            .setConsent(ConsentViewModel.ConsentType.NEWS, isChecked)
    }
}
