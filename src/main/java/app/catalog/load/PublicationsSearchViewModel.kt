/*
 * Runs publication searches against the catalog and publishes empty, loading, result and error
 * states through resultLiveData. Typed queries go into queryRelay, which is debounced and
 * delivered on the main thread; an empty query clears the search, and a changed one calls search.
 * search clones the filter with the new query, drops any running subscription and maps the
 * provider's newspapers, together with locals, categories, top publications, regions and extra
 * categories, into one result. That result is written only if no other state has replaced the
 * loading state in the meantime.
 */
package app.catalog.load

import com.evsanor.pressreader.android.core.catalog.country
import app.catalog2.ActionConsumer
import app.catalog3.CatalogManager
import app.catalog2.LambdaAdapter
import app.db2.NewspaperProvider
import app.di5.AppRoot
import app.downloads.Resource
import app.featured.FeaturedContentRepository
import app.trial.ConsumerFunctionAdapter
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.publications.model.Type
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class PublicationsSearchViewModel(
        val showRegions: Boolean = false,
        val includeLocals: Boolean = true,
        val includeFeatured: Boolean = true,
        val includeHotSpots: Boolean = true,
        val keepFilter: Boolean = false,
        val featuredContentRepository: FeaturedContentRepository) {
    /**
     * At most one search runs at a time; disposeSubscription cancels it and forgets it before a
     * new one starts.
     */
    var subscription: io.reactivex.disposables.Disposable? = null
    val queryRelay = io.reactivex.processors.PublishProcessor.create<String>()
    val queryDisposable: io.reactivex.disposables.Disposable?
    val repositoryLazy = lazy { AppRoot.getInstance().booksProvider }
    val promotedLazy = lazy { AppRoot.getInstance().featuredStatus }

    /**
     * Replaced by a clone on each search rather than changed in place, except that an emptied
     * query clears its query field when keepFilter is set.
     */
    var filter = NewspaperFilters.allFilter()

    val resultLiveData = androidx.lifecycle.MutableLiveData<Resource<PublicationsSearchResult>>()

    val repository: NewspaperProvider
        get() = repositoryLazy.value

    val queryText: kotlin.String
        get() = filter.query ?: ""

    init {
        resultLiveData.setValue(Resource.Empty(false))
        // Query changes are delayed by 300 ms before a search starts
        queryDisposable = queryRelay.onBackpressureLatest()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ActionConsumer { value ->
                    val queryText = value as String
                    // An empty query never reaches the server; it cancels the running search and
                    // resets the state.
                    if (queryText.length == 0) {
                        disposeSubscription()
                        // keepFilter keeps the chosen filters, drops only the query and always
                        // writes an Empty state; otherwise the whole filter is reset, and Empty is
                        // written only if the state is not Empty already.
                        if (keepFilter) {
                            filter.query = null
                            resultLiveData.setValue(Resource.Empty(false))
                        } else {
                            filter = NewspaperFilters.allFilter()
                            if (resultLiveData.value !is Resource.Empty<*>) {
                                resultLiveData.setValue(Resource.Empty())
                            }
                        }
                    } else if (filter.query != queryText) {
                        // Reached only when the text differs from the filter's query, so the same
                        // query arriving again after the debounce does not search again.
                        search(queryText)
                    }
                })
    }

    fun disposeSubscription() {
        subscription?.let {
            it.dispose()
            subscription = null
        }
    }

    /** Drops the running search and shows no result. */
    fun clear() {
        disposeSubscription()
        resultLiveData.setValue(Resource.Empty(false))
    }

    /** Drops the running search; the caller sets the filter and the result it wants next. */
    fun reset() = disposeSubscription()

    /** Runs the current query again, so its results follow a catalogue change; no query, no search. */
    fun refresh() {
        if (queryText.isNotEmpty()) {
            search(queryText)
        }
    }

    /**
     * Also stops the query stream for good, so no text typed later will start a search.
     */
    fun cancelSearch() {
        queryDisposable?.let {
            it.dispose()
        }
        subscription?.let {
            it.dispose()
        }
        disposeSubscription()
    }

    /** Brings the catalog of the searched service (else the current one) up to date; blocks, so runs off the main thread. */
    fun loadCatalog() {
        CatalogManager.update(filter.services.firstOrNull() ?: AppRoot.getInstance().serviceManager.currentService, false)
    }

    fun search(query: String) {
        var service: Service?
        val projection = if (filter.services.isNotEmpty()) {
            filter.services[0]
        } else {
            AppRoot.getInstance().serviceManager.currentService
        }
        service = projection
        // The service comes from the filter when it has any, and from the service manager
        // otherwise; without one, the search does nothing and the state stays as it was.
        if (service == null) {
            return
        }
        val newFilter = filter.clone()
        newFilter.query = query

        // In favorites mode the search keeps all of the filter's services; in other modes it
        // narrows to the one chosen service.
        if (filter.viewMode == NewspaperFilter.ViewMode.Favorites) {
            newFilter.setServices(filter.services)
        } else {
            newFilter.setService(service)
        }
        filter = newFilter
        disposeSubscription()
        // The loading form of the current state is kept, and this exact object is later compared
        // by equality to tell whether this search is still the latest one.
        val currentProgressState = resultLiveData.value?.loading()
        if (currentProgressState != null) {
            resultLiveData.setValue(currentProgressState)
        }
        // The mapper below runs on whatever thread this source emits on; only the final result is
        // moved to the main thread.
        val remoteObservable = repository.getNewspapers(newFilter)
        val mapResults = PublicationsSearchMapper { newspapers ->
            val localResults = if (includeLocals) {
                repository.getLocalPublications(newFilter)
            } else {
                emptyList<app.catalog3.Country>()
            }
            val categories = if (includeFeatured) {
                repository.getCategories(newFilter, false, false)
            } else {
                emptyList<app.catalog3.Category>()
            }
            val top = if (includeHotSpots) {
                repository.getTopPublications(newFilter)
            } else {
                emptyList<app.catalog3.Language>()
            }
            val regions = if (showRegions && newFilter.country != null) {
                var subFilter = newFilter
                var subCategories = AppRoot.getInstance().booksProvider.getCategories(subFilter, true, false)
                // Example: a country with exactly one sub-category is stepped into, and that
                // sub-category's own sub-categories are fetched; regions appear only if the final
                // list has more than one entry, otherwise regions is null.
                if (subCategories.size == 1 && subFilter.subCategory == null) {
                    subFilter = subFilter.clone()
                    subFilter.subCategory = subCategories[0]
                    subCategories = AppRoot.getInstance().booksProvider.getCategories(subFilter, true, false)
                }
                if (subCategories.size > 1) {
                    val regionCategory = subFilter.subCategory
                    var regionName = regionCategory?.displayName
                    // The region title falls back from the sub-category name to the country name,
                    // then to an empty string.
                    if (regionName == null) {
                        regionName = subFilter.country?.name ?: ""
                    }
                    val regions = ArrayList<Region>()
                    for (subCategory in subCategories) {
                        // Each region gets its own filter clone, which carries that sub-category,
                        // its name, a parent filter and a key made of region. plus the slug.
                        val regionFilter = subFilter.clone()
                        regionFilter.subCategory = subCategory
                        regionFilter.setRegionName(subCategory.displayName)
                        regionFilter.parentFilter = subFilter.regionFilter
                        regionFilter.setRegionKey("region." + subCategory.slug)
                        regions.add(Region(subCategory.displayName, subCategory.depth, regionFilter))
                    }
                    RegionsInfo(regionName, regions)
                } else {
                    null
                }
            } else {
                null
            }
            val extraCategories = if (AppRoot.getInstance().appConfiguration.navigationOptions.isCatalogEnabled) {
                repository.getCategories(newFilter, false, true)
            } else {
                emptyList<app.catalog3.Category>()
            }
            val localResultsItems = ArrayList<Issue>()
            val sortedPublicationResults = NewspaperFilters.sortPublications(
                    newspapers as List<Issue>,
                    newFilter.sortOrder,
                    null
            )

            // Locals are promoted only for magazine searches when top magazines allow it, or for
            // newspaper searches when top newspapers allow it; in that case the sorted list is
            // reordered by prioritizeMatchingFirst, using the current country or null when no
            // featured status exists.
            val sortedPublicationsToPromote = if ((newFilter.publicationType === Issue.PublicationType.Magazine && PubHubConfiguration.isPromoteLocals(Type.TopMagazines) ||
                            newFilter.publicationType === Issue.PublicationType.Newspaper && PubHubConfiguration.isPromoteLocals(Type.TopNewspapers))) {
                val featuredStatus = promotedLazy.value
                NewspaperFilters.prioritizeMatchingFirst(
                        if (featuredStatus != null) featuredStatus.currentStatus.currentCountry else null,
                        sortedPublicationResults
                )
            } else {
                sortedPublicationResults
            }
            localResultsItems.addAll(sortedPublicationsToPromote)

            // The hot-spot view mode appends featured publications after the sorted ones.
            if (newFilter.viewMode === NewspaperFilter.ViewMode.FeaturedByHotSpot) {
                for (issue in featuredContentRepository.getFilteredPublications(newFilter)) {
                    val fromDocument = Issue.fromDocument(issue)
                    localResultsItems.add(fromDocument)
                }
            }

            PublicationsSearchResult(
                    newFilter,
                    Resource.Success(localResultsItems, false),
                    localResults,
                    categories,
                    top,
                    regions,
                    extraCategories
            )
        }
        val resultSingle = remoteObservable.map(mapResults).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = resultSingle.subscribe(
                ActionConsumer { value ->
                    if (resultLiveData.value == currentProgressState) {
                        resultLiveData.setValue(Resource.Success(value as PublicationsSearchResult, false))
                    }
                },
                io.reactivex.functions.Consumer<Throwable> {
                    if (resultLiveData.value == currentProgressState) {
                        val value = resultLiveData.value
                        var errorState: Resource.Error<PublicationsSearchResult>? = null
                        // The error state is derived from the loading state with an empty message;
                        // if the state was null, null is written.
                        if (value != null) {
                            errorState = Resource.error(value, "", true)
                        }
                        resultLiveData.setValue(errorState)
                    }
                }
        )
        // Kept so that the next search, clear, reset or cancel can dispose it.
        subscription = observer
    }
}
