/*
 * A single click listener whose behaviour depends on an integer mode and an untyped target.
 */
package accounts.details.handlers

import android.view.View
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.DetailsAction
import com.evsanor.pressreader.android.search.SearchView

class ModeClickListener(private val mode: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Mode 0 needs the target to be an AccountDetailsFragment and sends a logout. Every other
        // mode needs a SearchView and collapses it.
        when (mode) {
            0    -> (target as AccountDetailsFragment).sendEvent(DetailsAction.LogoutAction)
            else -> (target as SearchView).collapse(false, target.isExpanded)
        }
    }
}
