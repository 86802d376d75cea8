package app.catalog.load

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

/**
 * Sorts with the filter's sort order; the third argument is always 2.
 */
class NewspaperListMapper(private val f: NewspaperFilter) : Function1<List<*>, List<*>> {

    override fun invoke(newspapersList: List<*>): List<*> {
        return NewspaperFilters.sortPublicationsByDefault(newspapersList, f.sortOrder, 2)
    }
}
