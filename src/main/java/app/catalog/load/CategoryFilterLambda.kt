/*
 * Turns a list of issues into a Single of newspapers for one service, filtered and sorted by
 * category settings.
 */
package app.catalog.load

import app.db2.NewspaperProvider
import io.reactivex.Single
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import com.evsanor.pressreader.android.core.catalog.Issue

class CategoryFilterLambda(
    private val service: Service,
    private val owner: LatestIssuesRepository
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        val categories = value as List<Issue>
        if (categories.isNotEmpty()) {
            val viewMode = NewspaperFilter.ViewMode.All
            // The sort order comes from the first configuration item of Categories type. When
            // there is no such item or it has no sort, rating order is used.
            val categoryConfiguration = PubHubConfiguration.getPubHubConfiguration().items.find { 
                setOf(Type.Categories).contains(it.type) 
            }
            val sortingType = categoryConfiguration?.sort?.toNewspaperFilterSortType() ?: NewspaperFilter.SortOrder.Rate
            val cats = listOf(service)
            // The incoming issues and a one-element list holding the service are both passed into
            // the filter.
            val filter = NewspaperFilter(viewMode, "", sortingType, null, null, 
                false, false, categories, cats)
            // With tag 0, the mapper casts the result to a List after the list mapper sorts the
            // loaded newspapers by the same order set in the filter.
            val loadType = JsonElementMapper(0, NewspaperListMapper(filter))
            // catalogSource.value must be a NewspaperProvider here.
            return (owner.catalogSource.value as NewspaperProvider).getNewspapers(filter)
                .map(loadType)
        } else {
            // An empty input skips the catalog query and yields an empty list at once.
            return Single.just(emptyList<Any?>())
        }
    }
}
