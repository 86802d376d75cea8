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
    var pendingRequest: io.reactivex.disposables.Disposable? = null
    var articlesRequest: io.reactivex.disposables.Disposable? = null
    val queryRelay = io.reactivex.processors.PublishProcessor.create<PublicationsSearchQuery>()
    val serviceLazy = lazy {
        AppRoot.getInstance().booksProvider
    }
    var searchSubscription: io.reactivex.disposables.Disposable? = null
    val searchEngine = PublicationRepository(Position(18))
    var currentFilter: NewspaperFilter = NewspaperFilters.allFilter()
    val resultLiveData = androidx.lifecycle.MutableLiveData<Resource<PublicationsSearchResult>>()
    var sorting = PublicationRepository.SortOrder.Relevance

    /**
     * Starts as Empty so that the first empty query does not emit again.
     */
    init {
        resultLiveData.setValue(Resource.Empty<PublicationsSearchResult>(false))
        // Queries are debounced by 300 ms before the search runs, so fast typing triggers only one
        // search after input pauses.
        searchSubscription = queryRelay.onBackpressureLatest()
            .debounce(300L, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(QueryConsumerAdapter(SearchQueryLambda(this)))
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
