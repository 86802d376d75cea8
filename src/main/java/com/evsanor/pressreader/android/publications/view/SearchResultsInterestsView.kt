/*
 * Shows interest search results in a grid. The constructor only inflates the layout under a fixed
 * DayNight theme; bind must then connect a view model and lifecycle owner before results appear.
 * bind sets up the grid, restores saved scroll state, adds spacing, the adapter and a scroll
 * listener, observes the view model's loading state and results, and stores a callback that
 * removes those observers. On detach the scroll state is saved under a fixed key and that callback
 * runs once.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hub.SearchInterestAdapter
import app.publications.callbacks.DefaultSpanSizeLookup
import app.publications.callbacks.InterestsResultObserver
import app.publications.callbacks.RemoveObserversLambda
import app.publications.callbacks.SearchLoadingObserver
import app.publications.callbacks.SearchResultsScrollListener
import decoration.VerticalSpacingDecoration
import app.publications.hub.SearchViewModel
import app.router.RouterHost
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * RouterHost must also be a Context, or the cast fails.
 */
class SearchResultsInterestsView(activity: RouterHost) : FrameLayout(ContextThemeWrapper(activity as Context, R.style.Theme_Pressreader_Base_DayNight)) {

    var viewModelRef = WeakReference<SearchViewModel>(null)
    /**
     * Set only by bind; nothing shown here reads it.
     */
    private var pageFetcherRef = WeakReference<LifecycleOwner>(null)
    var adapter: SearchInterestAdapter? = null
    var onClear: (() -> Unit)? = null
    lateinit var loadingStatusView: LoadingStatusView
    private lateinit var itemsRecycler: RecyclerView
    /**
     * Key in the view model's filter cache shared by save on detach and restore in bind.
     */
    private val viewStateKey = "interestsTab"

    init {
        // Inflates into this frame, so the loading view and recycler are children of this view.
        val view = LayoutInflater.from(ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight))
            .inflate(
                R.layout.search_results_interests_view,this)
            view?.let {
                loadingStatusView = view.findViewById(R.id.search_results_interests_loading_status_view)
                itemsRecycler = view.findViewById(R.id.search_results_interests_items_view)
            }
        clipToPadding = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModelRef.get()?.let { viewModel ->
            viewModel.filterCache?.let { map ->
                val previous = map.put(viewStateKey, itemsRecycler.layoutManager?.onSaveInstanceState())
            }
        }

        onClear?.invoke()
        onClear = null
    }

    companion object {

        /**
         * Can be called again on the same view; the adapter, layout manager and onClear are
         * replaced each time.
         */
        @JvmStatic
        fun bind(view: SearchResultsInterestsView,
                 pageFetcher: LifecycleOwner,
                 viewModel: SearchViewModel) {
            view.apply {
                viewModelRef = WeakReference(viewModel)
                pageFetcherRef = WeakReference(pageFetcher)
                val menuController = PopupMenuController().apply { listener = SearchResultsInterestsListener(view) }
                val cellCount: Int = resources.getInteger(R.integer.interest_grid_column_count)
                val spacing: Int = resources.getDimension(R.dimen.search_result_interests_padding).toInt()
                adapter = SearchInterestAdapter(
                        menuController,
                        false
                    ).apply {
                        // Fits the columns to the width: width 1000, spacing 20, three cells gives
                        // (1000 − 80) / 3 = 306; before layout the width is 0, so max keeps the
                        // adapter's value.
                        cellWidth = max(cellWidth, (view.width - spacing * (cellCount + 1)) / cellCount)
                    }
                val gridManager = GridLayoutManager(context, cellCount).apply {
                    spanSizeLookup = DefaultSpanSizeLookup()
                }
                val decoration = VerticalSpacingDecoration(spacing)
                itemsRecycler.layoutManager = gridManager
                // Restores scroll state from an earlier detach; a missing entry yields null, which
                // the layout manager ignores.
                gridManager.onRestoreInstanceState(viewModelRef.get()?.filterCache?.get(viewStateKey))
                // Removes one earlier decoration so a repeated bind does not add spacing twice.
                if (itemsRecycler.itemDecorationCount > 0) {
                    itemsRecycler.removeItemDecorationAt(0)
                }
                itemsRecycler.addItemDecoration(decoration)

                // Spacing only on the left and top edges.
                itemsRecycler.setPadding(spacing, spacing, 0, 0)
                itemsRecycler.adapter = adapter
                itemsRecycler.addOnScrollListener(SearchResultsScrollListener(view))

                val searchLoadingStatusObserver = SearchLoadingObserver(view)
                val interestsResultObserver = InterestsResultObserver(view)

                // Both observers follow pageFetcher's lifecycle and are also removed through
                // onClear on detach.
                viewModel.publicationsState.observe(pageFetcher,
                    searchLoadingStatusObserver)
                viewModel.publicationsResult.observe(pageFetcher,
                    interestsResultObserver)

                onClear = RemoveObserversLambda(
                    view,
                    searchLoadingStatusObserver,
                    interestsResultObserver)
            }
        }
    }

}
