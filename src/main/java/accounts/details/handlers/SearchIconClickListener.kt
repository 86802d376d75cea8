/*
 * Handles a click on the search icon. For kind 0, it sends RefreshAction to the account details
 * fragment. For any other kind, it de-iconifies the SearchView, focuses its text field and opens
 * the soft keyboard on it.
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
internal class SearchIconClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // kind 0 needs an AccountDetailsFragment as target. Any other type throws
            // ClassCastException.
            0 -> {
                (target as AccountDetailsFragment).sendEvent(DetailsAction.RefreshAction)
            }

            else -> {
                (target as SearchView).setIconified(false)
                // Focus is requested after setIconified(false) and before showSoftInput, because
                // the keyboard is shown only for the focused view.
                target.searchAutoComplete.requestFocus()
                (target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                    target.searchAutoComplete,
                    0
                )
            }
        }
    }
}
