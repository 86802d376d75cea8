package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * One region to pick in the catalog filter, with the filter it opens.
 */
class Region(val title: String, val itemsCount: Int, val filter: NewspaperFilter)
