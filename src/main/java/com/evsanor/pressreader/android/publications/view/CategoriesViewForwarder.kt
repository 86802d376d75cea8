/*
 * Passes each hub category click, with its possibly null filter, on to the categories view's
 * listener; when that listener is null the click is dropped.
 */
package com.evsanor.pressreader.android.publications.view

import app.catalog3.Category
import app.hub.HubCategoryAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CategoriesViewForwarder(private val categoriesView: CategoriesView) : HubCategoryAdapter.OnCategoryClickListener {

    override fun onCategoryClick(category: Category, filter: NewspaperFilter?) {
        categoriesView.listener?.onFilterSelected(category, filter)
    }
}
