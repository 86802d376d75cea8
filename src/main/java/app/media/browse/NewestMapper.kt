/*
 * Drops non-Issue elements, sorts the rest by the constructor filter's sort order through
 * NewspaperFilters.sortPublications, and keeps the first 50; 80 issues give 50.
 */
package app.media.browse

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Issue

class NewestMapper(
    val filter: NewspaperFilter
) : (List<*>) -> List<*> {

    override fun invoke(list: List<*>): List<*> {
        return NewspaperFilters.sortPublications(
            list.filterIsInstance<Issue>(),
            filter.sortOrder,
            null
        ).take(50)
    }
}
