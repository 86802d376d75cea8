/*
 * A click listener that picks its action by kind. Kind 0 clears the search field, removes its
 * focus, then invokes a callback. Any other kind binds an IssueItemBase to the clicked view.
 * target and extra are cast only at click time.
 */
package app.ui2

import android.view.View
import app.dialog.IssueItemBase
import com.evsanor.pressreader.android.view.SearchView

class SearchOrThumbnailClickListener(
    private val kind: Int,
    private val target: Any,
    private val extra: Any,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val kind = kind
        val target = target
        val extra = extra
        // Kind 0 expects a SearchView target and a () -> Unit extra; any other kind expects
        // IssueItemBase and a View. Mismatched types throw ClassCastException.
        when (kind) {
            0 -> {
                val searchView = target as SearchView
                @Suppress("UNCHECKED_CAST")
                val clickListener = extra as () -> Unit
                searchView.searchEditText.clearFocus()
                searchView.hideKeyboard()
                // Posted, so updateIcons runs after setText and the callback below.
                searchView.post { searchView.updateIcons() }
                searchView.searchEditText.setText("")
                // The callback runs once the text is empty, but before the posted icon update.
                clickListener()
            }
            else -> {
                val model = target as IssueItemBase
                val thumbnailView = extra as View
                // Context comes from the thumbnail view, while the clicked view v must not be null
                // or !! throws.
                model.bindView(thumbnailView.getContext(), v!!, true)
            }
        }
    }
}
