/*
 * Used as the mapping step after a catalog query. The incoming list must hold issues, and the list
 * returned by the shared sorting helper is passed on.
 */
package app.catalog.load

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

/**
 * Sorts publications by the filter's sort order.
 */
class NewspaperFilterMapper(private val f: NewspaperFilter) : Function1<List<*>, List<*>> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(list: List<*>): List<*> {
        return NewspaperFilters.sortPublicationsByDefault(list as List<Issue>, f.sortOrder)
    }
}
