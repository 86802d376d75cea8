package app.catalog.load

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.db2.NewspaperProvider

class NewspaperSearchLambda(
    catalogs: ArrayList<Issue>,
    val viewModel: FilterResultCache,
    val filter: NewspaperFilter,
) : (Boolean) -> io.reactivex.Single<*> {
    val catalogs: List<Issue> = catalogs

    /**
     * When useCached is true the stored catalogs are returned as they are and no provider call is
     * made; otherwise the provider result goes through NewspaperFilterMapper for this filter.
     */
    override fun invoke(useCached: Boolean): io.reactivex.Single<*> {
        return if (useCached) io.reactivex.Single.just(catalogs)
        else {
            val filterMapper = NewspaperFilterMapper(filter)
            (viewModel.providerLazy.value as NewspaperProvider).getNewspapers(filter)
                .map(JsonElementMapper(0, filterMapper))
        }
    }
}
