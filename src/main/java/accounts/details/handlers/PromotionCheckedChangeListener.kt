/*
 * Bridges a checkable button to the account details fragment. The new checked state is wrapped in
 * a TogglePromotionAction and handed to the fragment's sendEvent.
 */
package accounts.details.handlers

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.DetailsAction

/**
 * Sends every checked change, including changes made from code, as a promotion toggle.
 */
class PromotionCheckedChangeListener(private val fragment: AccountDetailsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, checked: Boolean) {
        fragment.sendEvent(DetailsAction.TogglePromotionAction(checked))
    }
}
