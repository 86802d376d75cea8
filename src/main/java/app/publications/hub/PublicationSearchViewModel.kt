/*
 * View model that exposes search results, filter data and popup state as LiveData while the search
 * itself runs in an injected repository; it satisfies FilterSource by handing out its own
 * LiveData. clearSearch drops pending Rx subscriptions, cancels the repository search and clears
 * the counter in one step.
 */
package app.publications.hub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.load.LatestIssuesRepository
import app.catalog.load.PublicationsSearchViewModel
import app.downloads.ResourcesManager
import app.publications.hub.SearchResultState as ResultsState
import io.reactivex.disposables.CompositeDisposable

class PublicationSearchViewModel(
    resourcesManager: ResourcesManager,
    private val searchRepository: PublicationsSearchViewModel,
) : ViewModel(), FilterSource {
    /**
     * Holds Rx subscriptions so clearSearch can dispose them together; clear() leaves the
     * container usable for later subscriptions.
     */
    private val disposables = CompositeDisposable()
    private val resultsLiveData = MutableLiveData<ResultsState>()
    private val statusLiveData = MutableLiveData<FilterSource.FilterData>()
    private val popupState = MutableLiveData<ixrotor.PopupBase>()

    private val searchCounter = LatestIssuesRepository(8, 2)

    init {
        lazy { searchRepository.filter }
    }

    /**
     * Returns the same mutable instance each time, so FilterSource callers can post filter data
     * directly into it.
     */
    override val filterLiveData: MutableLiveData<FilterSource.FilterData>
        get() = statusLiveData

    override fun getScreenState(): MutableLiveData<ixrotor.PopupBase> = popupState

    /**
     * Exposed as read-only LiveData so only this class sets results.
     */
    fun getResultsLiveData(): LiveData<ResultsState> {
        return resultsLiveData
    }

    fun clearSearch() {
        disposables.clear()
        searchRepository.cancelSearch()
        searchCounter.clear()
    }
}
