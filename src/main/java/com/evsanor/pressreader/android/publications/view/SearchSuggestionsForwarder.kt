/*
 * Passes suggestion picks and clear-history requests from the adapter's listener on to the view's
 * clickedListener, and does nothing while that listener is null.
 */
package com.evsanor.pressreader.android.publications.view

class SearchSuggestionsForwarder (
    private val view: SearchSuggestionsView
) : app.hub.SearchSuggestionsAdapter.SuggestionListener {

    override fun onSuggestionSelected(title: String, isHistory: Boolean) {
        view.clickedListener?.onSuggestionClicked(title, isHistory)
    }

    override fun onClearHistory() {
        view.clickedListener?.onClearRequested()
    }
}
