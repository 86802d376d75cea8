/*
 * Ties the search screen's sources together. Two view models supply the publication results, while
 * this class runs the article search, the recent-query list and the trending list itself. Article
 * requests arrive through searchParamsRelay, and the latest params are handled on the main thread.
 * Each new search clears the previous article subscriptions and then loads pages through a
 * SearchFeed into publicationsLiveData. Every result write first checks that the live data still
 * holds the loading object it set, so a replaced search cannot overwrite a newer one.
 */
package app.catalog.load

import androidx.lifecycle.MutableLiveData
import app.articles.SearchFeed
import app.calrilor.handlers.NewspaperUtils
import app.catalog2.SortOrder
import app.catalog3.SearchItem
import app.di5.AppRoot
import app.downloads.Resource
import app.search3.QueryHolder
import app.search3.SearchArticleParams
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.theborneopost.android.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import search.SearchParams

/**
 * The sources of the search screen: the online publication search ([publicationsRepository]), the
 * local catalog search with its filters ([localRepository]), the article search over the
 * downloaded issues, and the recent queries (the full-text search history). The app names no
 * source of trending queries, so that list stays empty.
 */
class SearchRepository(
    val publicationsRepository: PublicationSearchViewModel,
    val localRepository: PublicationsSearchViewModel
) {
    var queryText = ""

    /** How long a typed query waits before its request is sent, in milliseconds. */
    val requestDelayInterval = 300L

    /**
     * Kept apart from articleDisposables, so starting a new article search cancels neither the
     * relay subscription nor a history read.
     */
    val disposables = CompositeDisposable()
    /**
     * Cleared at each new article search, which cancels the pending page of the previous search.
     */
    val articleDisposables = CompositeDisposable()

    /** The online search's publications. */
    val searchResultLiveData: MutableLiveData<Resource<PublicationsSearchResult>>
        get() = publicationsRepository.resultLiveData

    /** The local catalog's publications for the query and the chosen filters. */
    val filterLiveData: MutableLiveData<Resource<PublicationsSearchResult>>
        get() = localRepository.resultLiveData

    /** The trending queries. */
    val articlesLiveData = MutableLiveData<Resource<List<QueryHolder>>>(Resource.Empty(false))

    /** The articles found for [searchArticleParams]. */
    val publicationsLiveData = MutableLiveData<Resource<ArticlesSearchResult>>(Resource.Empty(false))

    var trendingState: Resource<List<SearchItem>> = Resource.Empty(false)
    /**
     * Replaced only by loadFeedItems: first with a loading state, then with a success or error
     * state built from it.
     */
    var recentQueriesState: Resource<List<QueryHolder>> = Resource.Empty(false)

    /** The order the article results are listed in, as the results' sort spinner chose it. */
    var sortOrder: SortOrder = SortOrder.Relevance

    var searchArticleParams = SearchArticleParams(SearchParams(""), 0)
    /**
     * Params may be sent from any thread; onBackpressureLatest keeps only the newest ones when the
     * main thread falls behind, so skipped queries are never searched.
     */
    val searchParamsRelay: PublishProcessor<SearchArticleParams> = PublishProcessor.create()

    /** The article search of the current query; null while there is none. */
    private var articlesFeed: SearchFeed? = null

    /**
     * Subscribed once for the life of the object; it ends only when disposables is disposed.
     */
    init {
        disposables.add(
            searchParamsRelay.onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { searchArticles(it) }
        )
    }

    /** Starts the article search of the params; an empty query clears the articles. */
    private fun searchArticles(params: SearchArticleParams) {
        // Cleared before anything else, so even an empty query cancels a page still loading for
        // the previous text.
        articleDisposables.clear()
        // An empty text means no search. The feed is dropped, which makes loadMoreArticles return
        // at once, and the list goes back to Empty.
        if (params.query.text.isEmpty()) {
            articlesFeed = null
            publicationsLiveData.value = Resource.Empty(false)
            return
        }
        val feed = SearchFeed(NewspaperUtils.getService(), params.query)
        articlesFeed = feed
        // A new query always starts from offset 0.
        loadArticles(feed, 0)
    }

    /** Loads the next page of the current article search, unless it is loading or has ended. */
    fun loadMoreArticles() {
        val feed = articlesFeed ?: return
        // A page already loading, or a finished feed, makes this call return early, so scrolling
        // can call it often without doubling requests.
        if (feed.finished || publicationsLiveData.value is Resource.Loading) return
        // The next page starts where the loaded data ends; with 20 articles held, the offset is
        // 20.
        loadArticles(feed, feed.loadedData.size)
    }

    /**
     * startOffset is not passed to feed.load(); it only travels into the result, where it marks
     * where the new page begins.
     */
    private fun loadArticles(feed: SearchFeed, startOffset: Int) {
        // The loading state is built from the value on screen and compared by identity in the
        // handlers below.
        val loading = Resource.loading(publicationsLiveData.value ?: Resource.Empty())
        publicationsLiveData.value = loading
        articleDisposables.add(
            feed.load()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A newer search has replaced this one: its result is dropped.
                    if (publicationsLiveData.value === loading) {
                        // The result holds a copy of everything the feed has loaded, not only the
                        // newest page.
                        publicationsLiveData.value = Resource.Success(
                            ArticlesSearchResult(ArrayList<Any?>(feed.loadedData), startOffset, feed.params.text), false
                        )
                    }
                }, {
                    // Only the current search may show the error. Its text comes from the string
                    // resources, not from the throwable.
                    if (publicationsLiveData.value === loading) {
                        publicationsLiveData.value = Resource.Error(
                            AppRoot.getInstance().appContext.getString(R.string.error_contacting_server), true
                        )
                    }
                })
        )
    }

    /** Reads the latest queries of the search history, newest first, at most [count]. */
    fun loadFeedItems(count: Int, callback: (Resource<List<QueryHolder>>) -> Unit) {
        // Loading is reported synchronously before the query runs, so callback runs at least twice
        // for each call.
        recentQueriesState = Resource.loading(recentQueriesState)
        callback(recentQueriesState)
        disposables.add(
            Single.fromCallable {
                val queries = ArrayList<QueryHolder>()
                // count is bound as the LIMIT argument, so 10 gives the ten newest rows; use
                // closes the cursor even when reading throws.
                AppRoot.getInstance().getSearch().database.rawQuery(
                    "SELECT history_text FROM full_text_search_history ORDER BY history_time DESC LIMIT ?",
                    arrayOf(count.toString())
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        queries.add(QueryHolder(cursor.getString(0)))
                    }
                }
                queries as List<QueryHolder>
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Nothing checks for staleness here: two overlapping calls each deliver their
                    // list, and the one that finishes last stays in recentQueriesState.
                    recentQueriesState = Resource.success(recentQueriesState, it)
                    callback(recentQueriesState)
                }, {
                    recentQueriesState = Resource.error(recentQueriesState, it.message ?: "", false)
                    callback(recentQueriesState)
                })
        )
    }

    /** The trending searches: none, as no source of them exists. */
    fun loadTrendingSearches(callback: (Resource<List<SearchItem>>) -> Unit) {
        // Answers synchronously with an empty success, so the trending section never shows a
        // loading state.
        trendingState = Resource.success(trendingState, emptyList<SearchItem>())
        callback(trendingState)
    }

    /** Builds the repositories' catalog access ahead of the first search (off the main thread). */
    fun preload() {
        // Both reads are done only for their side effect; serviceLazy.value makes that Lazy build
        // its service now rather than during the first search.
        localRepository.repository
        publicationsRepository.serviceLazy.value
    }
}
