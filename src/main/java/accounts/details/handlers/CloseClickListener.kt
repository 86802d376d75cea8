/*
 * Handles a close click. For kind 0, it sends DeleteAccountAction to the account details fragment.
 * For any other kind, it clears the SearchView query and then either closes the search or moves
 * focus back to its text field.
 */
package accounts.details.handlers

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.DetailsAction
import com.evsanor.pressreader.android.search.SearchView

/**
 * Kind 0 targets an [AccountDetailsFragment]; any other kind targets a [SearchView].
 */
internal class CloseClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                (target as AccountDetailsFragment).sendEvent(DetailsAction.DeleteAccountAction)
            }

            else -> {
                // This bare cast smart-casts target to SearchView for the lines below. It throws
                // if kind and target do not match.
                target as SearchView
                target.setQuery("", true)
                // In legacy mode, the view's own close handling runs. Otherwise the search stays
                // open, with focus on its field and the soft keyboard shown.
                if (target.isLegacyMode) {
                    target.onCloseClicked()
                } else {
                    // Focus comes before showSoftInput, because InputMethodManager shows the
                    // keyboard only for the focused view. The flags value 0 asks for no special
                    // behaviour.
                    target.searchAutoComplete.requestFocus()
                    (target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                        target.searchAutoComplete,
                        0
                    )
                }
            }
        }
    }
}
