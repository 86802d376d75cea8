/*
 * Applied to the newspapers a catalog query returns. The list must hold issues, and it is
 * reordered with the filter's sort order through the shared helper.
 */
package app.catalog.load

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

/**
 * Sorts with the filter's sort order.
 */
class NewspaperListMapper(private val f: NewspaperFilter) : Function1<List<*>, List<*>> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(newspapersList: List<*>): List<*> {
        return NewspaperFilters.sortPublicationsByDefault(newspapersList as List<Issue>, f.sortOrder)
    }
}
