/*
 * Relays book category header clicks, with their filter, to the publications filter view's
 * listener as a topic selection; a null listener drops them.
 */
package com.evsanor.pressreader.android.publications.view

import app.hub.BookCategoryAdapter
import books.BooksListHeader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class PublicationsFilterSelectionForwarder(private val filterView: PublicationsFilterView) : BookCategoryAdapter.BookCategoryListener {

    override fun onCategoryClicked(category: BooksListHeader, filter: NewspaperFilter) {
        filterView.listener?.onTopicSelected(category, filter)
    }
}
