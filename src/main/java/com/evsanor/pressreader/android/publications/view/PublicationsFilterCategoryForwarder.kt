/*
 * Relays hub category clicks to the publications filter view's listener as a category selection,
 * with the filter passed unchanged; a null listener drops the click.
 */
package com.evsanor.pressreader.android.publications.view

import app.catalog3.Category
import app.hub.HubCategoryAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class PublicationsFilterCategoryForwarder(private val filterView: PublicationsFilterView) : HubCategoryAdapter.OnCategoryClickListener {

    override fun onCategoryClick(category: Category, filter: NewspaperFilter?) {
        filterView.listener?.onCategorySelected(category, filter)
    }
}
