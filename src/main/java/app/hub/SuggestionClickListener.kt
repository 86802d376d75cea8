/*
 * Reports a click on a named suggestion to the adapter's current listener, passing its name and
 * whether it is a history item.
 */
package app.hub

import android.view.View
import app.catalog3.SearchItem

class SuggestionClickListener(
    private val adapter: SearchSuggestionsAdapter,
    private val suggestion: SearchItem
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.listener?.onSuggestionSelected(
            (suggestion as SearchItem.NamedSearchItem).name,
            suggestion is SearchItem.HistoryItem
        )
    }
}
