/*
 * Shows book search results in a vertical grid and loads further pages as the list is scrolled.
 * The view observes a Resource stream: onChanged turns each success into HubItem.SingleBook rows
 * for the BooksAdapter and records in hasMore whether more pages may follow. onPositionChanged, a
 * BooksAdapter.Listener callback, reads hasMore and the view model's limit, query and page token
 * to request the next page, first marking the current result as loading. The view model is held
 * only weakly, so every method that needs it does nothing once it is gone. On detach the grid's
 * scroll state goes into the view model's filter cache and the clean-up callback runs once.
 */
package com.evsanor.pressreader.android.publications.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookflow.OpenBookHelper
import books.Book
import com.evsanor.pressreader.android.core.analytics.customprofiles.ConsumerFunctionPredicateAdapter as Function1Adapter
import app.publications.callbacks.BooksSpanSizeLookup
import app.publications.callbacks.SearchStatusObserver
import app.catalog4.CatalogRepository
import com.evsanor.pressreader.android.publications.adapter.BooksAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import decoration.VerticalSpacingDecoration
import app.di5.AppRoot
import app.downloads.Resource
import app.publications.hub.MergeListsLambda
import app.publications.hub.SearchViewModel
import app.publications.hub.SupplementsErrorHandler
import app.share.PageViewEventHandler
import java.lang.ref.WeakReference

/**
 * Search results view that lists books.
 */
@SuppressLint("ViewConstructor")
class SearchResultsBooksView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), Observer<Resource<*>>, BooksAdapter.Listener {
    /**
     * Non-positive means unset; it is still -1 when init runs, so init uses the dimension
     * resource.
     */
    private var edgePadding = -1
    /**
     * Taken off the right padding in init: with edge padding 16 and spacing 8, left is 16 and
     * right is 8.
     */
    val cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
    private val verticalSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
    val helper: SearchStatusObserver = SearchStatusObserver(this, getContext())
    /**
     * Starts empty; until a view model is set, paging, book selection and scroll-state saving do
     * nothing.
     */
    var viewModelRef = WeakReference<SearchViewModel>(null)
    /**
     * Run at most once, on the first detach, then cleared.
     */
    var onClear: (() -> Unit)? = null
    val viewStateKey = "booksTab"
    /**
     * Written only by onChanged and read by onPositionChanged to allow another page request.
     */
    private var hasMore = true
    /**
     * Disposed on detach; page requests are not added here but to the view model's
     * suggestionSubscriptions.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    lateinit var loadingStatusView: LoadingStatusView
    lateinit var itemsRecycler: RecyclerView
    /**
     * Set only by the three-argument constructor; null when the view is built from context and
     * attributes.
     */
    var openBookHelperRef: WeakReference<OpenBookHelper>? = null
    var booksRepositoryRef: WeakReference<CatalogRepository>? = null

    constructor(
        context: Context,
        openBookHelper: OpenBookHelper,
        booksRepository: CatalogRepository) : this(context, null) {
        this.openBookHelperRef = WeakReference(openBookHelper)
        this.booksRepositoryRef = WeakReference(booksRepository)
    }

    /**
     * Runs before the secondary constructor body, so the weak references are still null here.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.search_results_publications_view,this)
        view?.let {
            loadingStatusView = it.findViewById(R.id.search_results_publications_loading_status_view)
            itemsRecycler = findViewById(R.id.search_results_publications_items_view)
            // Remove any existing item decorations
            while (itemsRecycler.itemDecorationCount > 0) {
                itemsRecycler.removeItemDecorationAt(0)
            }

            // The same column count goes to the grid and to BooksSpanSizeLookup.
            val columnCount = resources.getInteger(R.integer.publications_column_count)
            itemsRecycler.layoutManager = GridLayoutManager(context, columnCount).apply {
                setOrientation(RecyclerView.VERTICAL)
                spanSizeLookup = BooksSpanSizeLookup(this@SearchResultsBooksView, columnCount)
            }
            itemsRecycler.addItemDecoration(
                VerticalSpacingDecoration(verticalSpacing).apply {
                    exclusions = arrayListOf<Class<*>>(ServiceSelectionFrameLayout::class.java)
                }
            )
            // This local shadows the field, which still holds -1 at this point.
            val edgePadding = if (edgePadding > 0) edgePadding else resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
            itemsRecycler.setPadding(
                edgePadding,
                itemsRecycler.paddingTop,
                edgePadding - cellSpacing,
                itemsRecycler.paddingBottom
            )
        }
    }

    /**
     * Requests a page when totalItemsCount exceeds visibleItemsCount minus half the limit: with
     * limit 20 and visibleItemsCount 30 the threshold is 20, so 25 triggers and 18 does not.
     */
    override fun onPositionChanged(totalItemsCount: Int, visibleItemsCount: Int) {
        viewModelRef.get()?.let { viewModel ->
            val upcomingItemCount = viewModel.suggestionLimit
            if (totalItemsCount > visibleItemsCount - upcomingItemCount / 2 && hasMore) {
                viewModel.suggestionsResult.apply {
                    // A result already loading blocks a second concurrent request from repeated
                    // callbacks.
                    if (value !is Resource.Loading<*>) {
                        // Captures the shown list before the value is replaced by a loading
                        // resource carrying it; a null value stays null.
                        val previousContent = (value as Resource<*>?)?.data as List<Book>?
                        setValue(
                            value?.let { Resource.loading(it, true) }
                        )

                        // Searches on the IO scheduler and delivers on the main thread;
                        // onTerminateDetach drops the chain's references once it ends.
                        val request = viewModel.booksRepository
                            .searchBooks(
                                upcomingItemCount,
                                viewModel.queryText,
                                viewModel.nextPageToken
                            )
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .onTerminateDetach()
                        // Success goes to MergeListsLambda with the earlier list and the view
                        // model; errors go to SupplementsErrorHandler.
                        val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
                            Function1Adapter(1, MergeListsLambda(previousContent, viewModel)),
                            PageViewEventHandler(1, SupplementsErrorHandler(viewModel))
                        )
                        request.subscribe(observer)
                        // The view model keeps the observer, so the request outlives this view's
                        // own disposables.
                        viewModel.suggestionSubscriptions.add(observer)
                    }
                }
            }
        }
    }

    /**
     * Publishes the book to the view model's selectedArticle and deactivates the UI tracker.
     */
    override fun onBookSelected(book: Book) {
        viewModelRef.get()?.let { viewModel ->
            viewModel.selectedArticle.setValue(book)
            AppRoot.getInstance().uiTracker.setActive(false)
        }
    }

    /**
     * Needs a BooksAdapter already set on the recycler, or the cast fails; any other resource type
     * just stops paging.
     */
    override fun onChanged(result: Resource<*>) {
        val adapter = itemsRecycler.adapter as BooksAdapter

        when (result) {
            is Resource.Empty -> {
                // No results: clears rows and stops further page requests.
                hasMore = false
                adapter.submitList(null)
                adapter.notifyDataSetChanged()
            }
            is Resource.Success -> {
                adapter.submitList(
                    (result.data as Iterable<Book>).map { book -> HubItem.SingleBook(book) }
                )

                // canRetry decides whether scrolling may fetch another page.
                hasMore = result.canRetry
            }
            is Resource.Loading -> {
                // Loading with earlier data, as set by onPositionChanged, keeps the rows visible;
                // only an empty or null load clears them.
                val current = result.data as Collection<*>?
                if (current.isNullOrEmpty()) {
                    adapter.submitList(null)
                }
            }
            else -> hasMore = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModelRef.get()?.let { viewModel ->
            viewModel.filterCache?.let { map ->
                val parcelable: Parcelable? = itemsRecycler.layoutManager?.onSaveInstanceState()
                // Saved under viewStateKey; the previous entry returned by put is not used.
                val state = map.put(viewStateKey,parcelable)
            }
        }

        disposables.dispose()
        onClear?.invoke()
        onClear = null
    }

    /**
     * Keeps the horizontal padding set in init and changes only the bottom.
     */
    fun setBottomOffset(offset: Int) {
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft, itemsRecycler.paddingTop,
            itemsRecycler.paddingRight, offset
        )
    }

    /**
     * Keeps the other three paddings and replaces only the top.
     */
    fun setTopOffset(offset: Int) {
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft,
            offset,
            itemsRecycler.paddingRight,
            itemsRecycler.paddingBottom
        )
    }

}
