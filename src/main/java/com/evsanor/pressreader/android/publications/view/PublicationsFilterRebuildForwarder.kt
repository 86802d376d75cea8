package com.evsanor.pressreader.android.publications.view

import app.catalog3.Category
import app.hub.CustomCategoryAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class PublicationsFilterRebuildForwarder(private val filterView: PublicationsFilterView) : CustomCategoryAdapter.OnCustomCategoryClickListener {

    /**
     * The copy is field for field, except the root category also fills the slot after
     * featuredByHotSpotCidList; the argument order must follow the constructor.
     */
    override fun onCustomCategoryClick(category: Category, filter: NewspaperFilter) {
        // Same filter, with the root category also passed in the slot after the hot spot list
        filterView.listener?.onCategorySelected(category, NewspaperFilter(
                filter.mode,
                filter.title,
                filter.sort,
                filter.path,
                filter.dateRange,
                filter.publicationType,
                filter.country, filter.category, filter.language, filter.rootCategory, filter.sortAscending,
                filter.isSmart, filter.query, filter.countryCode, filter.issue, filter.isEnabled,
                filter.isFeatured, filter.isCompact, filter.showHidden, filter.showFavorites,
                filter.isHome, filter.sourceTag, filter.isOffline, filter.isStandalone,
                filter.regionName, filter.cidList,
                filter.columns, filter.services, filter.featuredByHotSpotCidList, filter.rootCategory,
                filter.defaultIssue, filter.source))
    }
}
