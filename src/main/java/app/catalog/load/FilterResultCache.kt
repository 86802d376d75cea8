/*
 * Keeps one Resource per NewspaperFilter in a plain HashMap and starts Rx loads that fill it.
 * loadFilter, load and removeStale all end in fetch, which swaps the cache entry for a loading
 * state before subscribing, so a second loadFilter for the same filter returns that state instead
 * of starting another load. The query runs on the io scheduler, and the success and error handlers
 * run on the main thread with the loading object that fetch stored. clear disposes every pending
 * subscription together with both maps, so results of cleared loads are no longer delivered.
 */
package app.catalog.load

import app.di5.AppRoot
import app.downloads.Resource
import app.model.UserProfile
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the publications of catalog filters from the local catalog and keeps the last result of
 * each filter. A filter's first load is marked in filterLoaded; when it ends, the filter is read
 * once more (removeStale) so that rows the catalog wrote meanwhile are not missed.
 */
class FilterResultCache(val userProfile: UserProfile?) {
    /**
     * Resolved from AppRoot on first access and reused afterwards; typed as Any?, so callers must
     * cast it.
     */
    val providerLazy: Lazy<Any?> = lazy { AppRoot.getInstance().booksProvider }

    /**
     * Holds at most one entry per filter, matched through NewspaperFilter's equals and hashCode
     * when a filter is asked for again.
     */
    val cache = HashMap<NewspaperFilter, Resource<List<Issue>>>()

    /**
     * loadFilter sets the entry to true before its fetch starts, and clear empties the map.
     */
    val filterLoaded = HashMap<NewspaperFilter, Boolean>()

    private val disposables = CompositeDisposable()

    /**
     * The filter's cached result, returned as it is; null when the filter has none yet, in which
     * case its first load starts and the callback gets the result.
     */
    fun loadFilter(filter: NewspaperFilter, callback: (Resource<List<Issue>>) -> Unit): Resource<List<Issue>>? {
        // Any entry counts as cached, including a loading or error state, so no second load starts
        // while the first one runs.
        cache[filter]?.let { return it }
        filterLoaded[filter] = true
        fetch(filter, callback)
        return null
    }

    /**
     * Loads the filter again; returns the loading state (with the previous data, if any) and the
     * callback gets the result.
     */
    fun load(filter: NewspaperFilter, callback: (Resource<List<Issue>>) -> Unit): Resource<List<Issue>> {
        return fetch(filter, callback)
    }

    /** Reads the filter once more after its first load, replacing that result. */
    fun removeStale(filter: NewspaperFilter, callback: (Resource<List<Issue>>) -> Unit) {
        fetch(filter, callback)
    }

    /** Stops running loads and forgets every result. */
    fun clear() {
        disposables.clear()
        cache.clear()
        filterLoaded.clear()
    }

    private fun fetch(filter: NewspaperFilter, callback: (Resource<List<Issue>>) -> Unit): Resource<List<Issue>> {
        // A filter that was never loaded starts from Resource.Empty, so the list copied below is
        // empty.
        val current: Resource<List<Issue>> = cache[filter] ?: Resource.Empty()
        // A new ArrayList of the previous data, handed to both the search and the success handler.
        val cachedList = ArrayList(current.data ?: emptyList())
        val loading: Resource<List<Issue>> = Resource.loading(current)
        // Stored before subscribing, so the entry already reads as loading when loadFilter or
        // fetch runs again; the handlers get this same object.
        cache[filter] = loading
        @Suppress("UNCHECKED_CAST")
        val issues = NewspaperSearchLambda(cachedList, this, filter).invoke(false) as Single<List<Issue>>
        // Added to disposables so that clear can stop the load before its handlers run.
        disposables.add(
            issues.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { NewspaperListLoadLambda(this, filter, cachedList, loading, callback).invoke(it) },
                    { NewspaperFetchErrorLambda(loading, this, filter, callback).invoke(it) }
                )
        )
        // The loading state comes back at once; the loaded list reaches the caller only through
        // callback, on the main thread.
        return loading
    }
}
