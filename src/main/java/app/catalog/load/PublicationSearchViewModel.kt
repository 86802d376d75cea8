package app.catalog.load

import adapters.QueryConsumerAdapter
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.downloads.Resource
import app.position.PublicationRepository
import app.position.Position
import java.util.concurrent.TimeUnit

class PublicationSearchViewModel {
    var pendingRequest: jx.g_2<*>? = null
    var articlesRequest: jx.g_2<*>? = null
    val queryRelay = xx.b_2<PublicationsSearchQuery>()
    val serviceLazy = lazy {
        AppRoot.getInstance().booksProvider
    }
    var searchSubscription: sx.c_2? = null
    val searchEngine = PublicationRepository(Position(18))
    var currentFilter: NewspaperFilter = NewspaperFilters.allFilter()
    val resultLiveData = androidx.lifecycle.a0_2<Resource<PublicationsSearchResult>>()
    var sorting = PublicationRepository.SortOrder.Relevance

    /**
     * Starts as Empty so that the first empty query does not emit again.
     */
    init {
        resultLiveData.k(Resource.Empty<PublicationsSearchResult>(false))
        // Queries are debounced by 300 ms before the search runs, so fast typing triggers only one
        // search after input pauses.
        searchSubscription = lx.d0_2(queryRelay)
            .g(300L, TimeUnit.MILLISECONDS)
            .t(io.reactivex.schedulers.Schedulers.computation())
            .n(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .p(QueryConsumerAdapter(SearchQueryLambda(this))) as sx.c_2
    }

    /**
     * Both requests are disposed and cleared, so calling this twice is harmless and later checks
     * see null.
     */
    fun cancelRequests() {
        if (pendingRequest != null) {
            io.reactivex.internal.disposables.DisposableHelper.dispose(pendingRequest)
            pendingRequest = null
        }
        if (articlesRequest != null) {
            io.reactivex.internal.disposables.DisposableHelper.dispose(articlesRequest)
            articlesRequest = null
        }
    }
}
