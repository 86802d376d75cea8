/*
 * Shows publication search results in a vertical grid inside a frame, observing Resource values
 * and turning each into adapter items. Init inflates the layout and wires the recycler's grid,
 * span lookup, spacing and padding; an adapter of type SearchResultsPublicationsAdapter must be
 * attached before the first result arrives. A success result becomes a list headed by a sorting
 * item, and an empty result clears the list. On detach the scroll state goes to the host view
 * model's cache, subscriptions are cleared and the one-shot clear callback runs.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import app.hub.SearchResultsPublicationsAdapter
import decoration.VerticalSpacingDecoration
import app.downloads.Resource
import app.publications.callbacks.SearchPublicationsObserver
import app.publications.callbacks.searchResultsSpanSizeLookup
import app.publications.hub.SearchViewModel
import java.lang.ref.WeakReference
import java.util.ArrayList

class SearchResultsPublicationsView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), Observer<Any> {

    private val verticalCellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
    val cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
    val filterListener = SearchPublicationsObserver(this, context)
    var onClear: (() -> Unit)? = null
    val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Held weakly so the view does not keep the view model alive; get() may return null.
     */
    var hostRef = WeakReference<SearchViewModel>(null)
    val tabKey = "publicationsTab"
    lateinit var loadingStatusView: LoadingStatusView
    lateinit var itemsRecycler: RecyclerView
    private val edgePaddingOverride: Int = -1
    /**
     * Issues already shown; results equal to one of these are filtered out of the new items.
     */
    private val existingPublications = ArrayList<Issue>()

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.search_results_publications_view, this)
        if (layout != null) {
            loadingStatusView = layout.findViewById(R.id.search_results_publications_loading_status_view)
            itemsRecycler = findViewById(R.id.search_results_publications_items_view)
            // Starts with no decorations so only the vertical spacing added below applies.
            while (itemsRecycler.itemDecorationCount > 0)
                itemsRecycler.removeItemDecorationAt(0)
            val columns = resources.getInteger(R.integer.publications_column_count)
            val layoutManager = GridLayoutManager(context, columns)
            layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL)
            layoutManager.spanSizeLookup = searchResultsSpanSizeLookup(this, columns)
            itemsRecycler.layoutManager = layoutManager
            val spacing = VerticalSpacingDecoration(verticalCellSpacing)
            spacing.excludedClasses = arrayListOf<Class<*>>(ServiceSelectionFrameLayout::class.java)
            itemsRecycler.addItemDecoration(spacing)

            var horizontalPadding = edgePaddingOverride
            if (horizontalPadding <= 0) {
                horizontalPadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
            }
            // Right padding is the edge padding minus the cell spacing: with 16px edge padding and
            // 8px cell spacing, left is 16 and right is 8.
            itemsRecycler.setPadding(horizontalPadding, itemsRecycler.paddingTop, horizontalPadding - cellSpacing, itemsRecycler.paddingBottom)
        }
    }

    constructor(context: Context) : this(context, null)

    private fun renderResult(result: Resource<*>) {
        // Throws if no adapter, or an adapter of another type, is set.
        val adapter = (itemsRecycler.adapter as SearchResultsPublicationsAdapter)
        when (result) {
            is Resource.Success<*> -> {
                val items = ((result.data as PublicationsSearchResult).newspapers.data)
                // If the result holds no newspaper list, newItems is null and submitList(null)
                // clears the adapter.
                val newPublications = items?.filter { !existingPublications.contains(it) }
                val newItems = newPublications?.map { HubItemView.Publication(HubItem.Newspaper(it, false)) }?.toMutableList<HubItemView<*>>()
                val oldItems = existingPublications.map {HubItemView.Publication(HubItem.Newspaper(it, false)) }.toMutableList()

                newItems?.also {
                    // A non-empty list gets one sorting header at index 0; previously shown issues
                    // then follow it from index 1, ahead of the new ones.
                    if (it.isNotEmpty() && it.first() !is HubItemView.Sorting) {
                        it.add(0, HubItemView.Sorting())
                    }
                    if (oldItems.isNotEmpty()) {
                        it.addAll(1, oldItems)
                    }
                }
                adapter.submitList(newItems)
                adapter.setCanRetry(result.canRetry)
            }
            is Resource.Empty<*> -> {
                adapter.submitList(null)
                adapter.notifyDataSetChanged()
            }
            else -> Unit
        }
    }

    override fun onChanged(result: Any) {
        // Only Resource values may be delivered; anything else fails the cast.
        renderResult(result as Resource<*>)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The scroll position is saved under the tab key only while the host view model is still
        // reachable.
        hostRef.get()?.filterCache?.put(tabKey, itemsRecycler.layoutManager?.onSaveInstanceState())
        // Unlike dispose, clear leaves the composite usable if the view is attached again.
        disposables.clear()
        onClear?.invoke()
        // Nulled after running so the clear callback fires once per assignment.
        onClear = null
    }

    fun setBottomOffset(bottomOffset: Int) {
        // Changes only the bottom padding, keeping the sides set in init.
        itemsRecycler.setPadding(itemsRecycler.paddingLeft, itemsRecycler.paddingTop, itemsRecycler.paddingRight, bottomOffset)
    }

    companion object {
        const val NOT_SET = 0
    }
}
