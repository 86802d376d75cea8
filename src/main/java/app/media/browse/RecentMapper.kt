package app.media.browse

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

class RecentMapper(
    val filter: NewspaperFilter
) : (List<*>) -> List<*> {

    override fun invoke(list: List<*>): List<*> {
        // Sorts by the filter's order and keeps at most 50.
        return NewspaperFilters.sort(
            list,
            filter.sortOrder,
            2
        ).take(50)
    }
}
