/*
 * Picks where issues come from by a Boolean. True yields the preloaded list at once. False queries
 * the catalog with the filter and sorts the result by its sort order.
 */
package app.catalog.load

import app.db2.NewspaperProvider
import io.reactivex.Single
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterBooleanLambda(
    private val articles: ArrayList<Issue>,
    private val owner: LatestIssuesRepository,
    private val filter: NewspaperFilter
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        val isFirstPage = value as Boolean
        if (isFirstPage) {
            return Single.just(articles)
        } else {
            // The catalog source is read when the call is made, not at construction.
            val catalogSource = owner.catalogSource.value
            return catalogSource.getNewspapers(filter)
                .map(JsonElementMapper(0, NewspaperFilterMapper(filter)))
        }
    }
}
