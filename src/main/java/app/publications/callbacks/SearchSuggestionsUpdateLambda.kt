/*
 * Builds a callback, which does not use its View argument, that shows the given suggestions. If
 * the recycler holds no suggestions adapter, one is created with a click listener bound to the
 * view and replaces whatever adapter was there. Otherwise the list is submitted to the existing
 * adapter.
 */
package app.publications.callbacks

import android.view.View
import app.hub.SearchSuggestionsAdapter
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsForwarder as SearchSuggestionsClickListener
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import app.catalog3.SearchItem

fun searchSuggestionsUpdateLambda(view: SearchSuggestionsView, items: List<SearchItem>): (View) -> Unit {
    return {
        val adapter = view.itemsRecycler.adapter as? SearchSuggestionsAdapter
        if (adapter == null) {
            view.itemsRecycler.adapter = SearchSuggestionsAdapter(items).apply {
                listener = SearchSuggestionsClickListener(view)
            }
        } else {
            adapter.submitList(items)
        }
    }
}
