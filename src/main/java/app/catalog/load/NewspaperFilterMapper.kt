package app.catalog.load

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

/**
 * Sorts publications by the filter's sort order; the third argument is always 2.
 */
class NewspaperFilterMapper(private val f: NewspaperFilter) : Function1<List<*>, List<*>> {

    override fun invoke(list: List<*>): List<*> {
        return NewspaperFilters.sortPublicationsByDefault(list, f.sortOrder, 2)
    }
}
