/*
 * Runs one of three click actions chosen by an integer type, casting the target to the class that
 * action needs. A target of the wrong class throws ClassCastException.
 */
package app.ui2

import android.view.View
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.theborneopost.android.R

class MultiActionClickListener(
    val type :Int,
    val target :Any
    ) :View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            // Type 0 closes a purchase popup.
            0 -> {
                (target as PurchasePopup).dismiss()
            }
            // Type 1 asks the books item's listener, if one is set, to apply the books filter for
            // new releases, labelled with the localized title.
            1 -> {
                val view = target as BooksListItemView
                view.listener?.onFilterClick(NewspaperFilters.booksFilter(
                    view.context.getString(R.string.new_releases),
                    NewspaperFilter.Option(NewspaperFilter.Option.Type.NEWS_RELEASES)
                ))
            }
            else -> {
                // Any other type hides the keyboard and dismisses a registration fragment.
                val fragment = target as  RegistrationFragment
                fragment.showKeyboard(false, null)
                fragment.dismiss()
            }
        }
    }
}
