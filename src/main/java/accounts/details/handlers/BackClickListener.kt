/*
 * Handles a back click for one of two targets, chosen by kind. The account details fragment gets a
 * CloseAction event. A SearchView is collapsed, and its current expanded value is passed along.
 */
package accounts.details.handlers

import android.view.View
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.DetailsAction
import com.evsanor.pressreader.android.search.SearchView

/**
 * Kind 0 targets an [AccountDetailsFragment]; any other kind targets a [SearchView].
 */
internal class BackClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        // kind decides how target is cast. If kind does not match the target's type, a
        // ClassCastException is thrown at click time.
        when (kind) {
            0 -> {
                (target as AccountDetailsFragment).sendEvent(DetailsAction.CloseAction)
            }

            else -> {
                (target as SearchView).collapse(
                    true,
                    target.expanded
                )
            }
        }
    }
}
