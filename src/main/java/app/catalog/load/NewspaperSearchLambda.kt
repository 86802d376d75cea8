package app.catalog.load

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.db2.NewspaperProvider

class NewspaperSearchLambda(
    catalogs: ArrayList<Issue>,
    val viewModel: FilterResultCache,
    val filter: NewspaperFilter,
) : (Boolean) -> ax.v_2<*> {
    val catalogs: List<Issue> = catalogs

    /**
     * When useCached is true the stored catalogs are returned as they are and no provider call is
     * made; otherwise the provider result goes through FilterMapper for this filter.
     */
    override fun invoke(useCached: Boolean): ax.v_2<*> {
        return if (useCached) ax.v_2.l(catalogs)
        else {
            val filterMapper = FilterMapper(filter)
            px.r_2(
                (viewModel.providerLazy.value as NewspaperProvider).getNewspapers(filter),
                FunctionAdapter(0, filterMapper)
            )
        }
    }
}
