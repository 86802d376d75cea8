package com.evsanor.pressreader.android.publications.view

import app.catalog3.Category
import app.hub.CustomCategoryAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class PublicationsFilterRebuildForwarder(private val filterView: PublicationsFilterView) : CustomCategoryAdapter.OnCustomCategoryClickListener {

    /**
     * The listener gets a field-for-field copy of the filter, so it may change it freely.
     */
    override fun onCustomCategoryClick(category: Category, filter: NewspaperFilter) {
        filterView.listener?.onCategorySelected(category, filter.clone())
    }
}
