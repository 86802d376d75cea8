/*
 * Keeps a SearchView in step with its query. After each edit it shows the clear button only when
 * the query is non-empty and the progress indicator is not visible, passes the query to the
 * listener if one is set, and refreshes the icons.
 */
package com.evsanor.pressreader.android.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher(private val searchView: SearchView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val query = s.toString()
        // For example, "ab" while progress is showing gives GONE.
        val containerVisibility =
            if (query.isEmpty()) View.GONE else if (searchView.progressIndicator.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        searchView.searchClose.visibility = containerVisibility
        if (searchView.listener != null) {
            searchView.listener!!.onQueryChanged(query)
        }
        searchView.updateIcons()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
