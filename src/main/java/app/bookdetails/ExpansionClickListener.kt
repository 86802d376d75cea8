/*
 * Expands the fragment's description on click and removes the link that asked for it.
 */
package app.bookdetails

import android.view.View
import app.utils.ViewVisibility
import com.evsanor.pressreader.android.books.BookDetailsFragment

/** "More" under a shortened description: shows the whole text and hides itself. */
internal class ExpansionClickListener(private val fragment: BookDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Both views are nullable on the fragment, and a missing one is skipped without error.
        fragment.description?.let {
            it.maxLines = Int.MAX_VALUE
            it.ellipsize = null
        }
        fragment.expansionTextView?.let { ViewVisibility.hide(it) }
    }
}
