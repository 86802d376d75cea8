/*
 * Shows a horizontally scrolling row of filter buttons, built from hub filter items. At
 * construction it takes the catalog repository and app config from AppRoot, then sets up a
 * horizontal layout with edge padding and spacing. setFilters pulls the underlying newspaper
 * filters out of the hub items and builds a new FilterButtonAdapter each time. That adapter needs
 * both injected dependencies, so they must be assigned before any call. Button clicks are routed
 * back through a CallbackAdapter wrapping this view.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.load.CallbackAdapter
import app.catalog.ui.FilterButtonAdapter
import app.catalog.ui.FilterButtonItem
import app.catalog.ui.LayoutMetrics
import app.catalog4.CatalogRepository as AccountRepository
import app.config.AppConfig
import decoration.HorizontalSpacingDecoration
import app.di5.AppRoot
import dagger.internal.Preconditions as NullChecks
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.theborneopost.android.R

class FilterButtonsView(
    context: Context,
    attributeSet: AttributeSet?) : RecyclerView(context, attributeSet) {

    interface FilterButtonsListener {
        fun onFilterClick(button: FilterButtonItem, icon: View)
    }

    lateinit var booksRepository: AccountRepository
    lateinit var appConfiguration: AppConfig
    var listener: FilterButtonsListener? = null

    init {
        setupComponent()

        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        val edgePadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_filter_cell_spacing)
        setPadding(edgePadding, 0, edgePadding, 0)
        clipToPadding = false
        addItemDecoration(HorizontalSpacingDecoration(cellSpacing))
    }

    /**
     * Runs before the layout setup in init, so both lateinit fields are assigned before setFilters
     * can use them.
     */
    private fun setupComponent() {
        AppRoot.getInstance().run {
            booksRepository = catalogRepositoryProvider.get()
            val config = getConfig()
            // Dagger's check throws a NullPointerException right away if the root returns no
            // config, instead of failing later inside the adapter.
            NullChecks.checkNotNullFromComponent(config)
            // The label is needed because inside run, this refers to AppRoot rather than the view.
            this@FilterButtonsView.appConfiguration = config
        }
    }

    fun setFilters(filters: List<HubItem.Filter>) {
        val newspaperFilters = filters.map { filter ->
            filter.filter
        }

        val context = context
        val layoutMetrics = LayoutMetrics(getContext(), true)
        // The mapped filters are copied into a new ArrayList, so the adapter receives its own
        // mutable list. Each call replaces the previous adapter entirely, and its click listener
        // is not carried over.
        val adapter = FilterButtonAdapter(context, ArrayList(newspaperFilters), layoutMetrics, booksRepository, appConfiguration)
        adapter.filterClickListener = CallbackAdapter(this)
        setAdapter(adapter)
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
