package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import app.publications.hub.SearchViewModel
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class PublicationsSortSelectionListener(
    private val sortAdapter: PublicationsSortAdapter,
    private val selectedIndex: Ref.IntRef,
    private val viewModelRef: WeakReference<SearchViewModel>
) : AdapterView.OnItemSelectedListener {

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // nothing to do
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val sortOption = sortAdapter.getItem(position)
        // Positions without an item or sort order are ignored and leave selectedIndex untouched.
        val sortMode = sortOption?.sorting ?: return
        selectedIndex.element = position
        viewModelRef.get()?.searchRepository?.publicationsRepository?.apply {
            // An unchanged mode does nothing, so reselection never repeats a query.
            if (sortMode != this.sorting) {
                val query = currentFilter.query ?: ""
                // With a nonempty query the new mode travels inside the query and this.sorting is
                // not assigned here.
                if (query.isNotEmpty()) {
                    // Re-run the current query with the new sorting
                    queryRelay.onNext(PublicationsSearchQuery(query, sortMode))
                } else {
                    // Without a query the mode is only stored, ready for the next search.
                    this.sorting = sortMode
                }
            }
        }
    }
}
