package com.evsanor.pressreader.android.publications.view

import adapters.SortAdapter
import booklist.BooksListHeader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Sends sort choices to the filter view's listener when one is set; otherwise nothing happens.
 */
class PublicationsFilterSelectionForwarder(private val filterView: PublicationsFilterView) : SortAdapter.OnSortClickListener {

    override fun onSortSelected(category: BooksListHeader, filter: NewspaperFilter) {
        filterView.listener?.onTopicSelected(category, filter)
    }
}
