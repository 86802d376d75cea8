/*
 * Pages through search result sections, with one full-size view per SearchTab. The visible
 * sections sit in a TreeSet, which orders enum constants by ordinal. As a result, pages always
 * follow the enum's declaration order, a position is an index into that set, and a view type is
 * the tab's ordinal. The constructor flags choose the starting sections and which view model
 * results are observed; each observer then drops its section when a result is empty and brings it
 * back when data arrives. onCreateViewHolder builds the view for a tab, and onBindViewHolder wires
 * it to the view model by the view's class.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.bookflow.OpenBookHelper
import app.catalog4.CatalogRepository
import app.downloads.Resource
import app.publications.callbacks.InterestsClickLambda
import app.publications.callbacks.SearchBooksLayoutAction
import app.publications.callbacks.SearchPublicationsLayoutLambda
import app.publications.hub.SearchViewModel
import app.router.RouterHost
import app.utils.whenLaidOut
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import com.evsanor.theborneopost.android.R
import java.lang.ref.WeakReference
import java.util.TreeSet
import app.logging.Logger2 as Logger

class SearchPagerAdapter(
    private val activity: RouterHost, private val currentRouterFragment: RouterFragment,
    private val viewLifecycleOwner: LifecycleOwner, private val viewModel: SearchViewModel,
    private val searchPagerSeeAllListener: ArticleActionListener, showAll: Boolean, showPublications: Boolean, showInterests: Boolean, private val hasBooks: Boolean,
    private val openBookHelper: OpenBookHelper, private val booksRepository: CatalogRepository,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reordering these constants changes both the page order and the view type numbers.
     */
    enum class SearchTab {
        All,
        Publications,
        Books,
        Articles,
        Interests;
    }

    /**
     * Example: with showAll and hasBooks false and the other two flags true, the set is
     * [Publications, Articles, Interests], so position 1 is Articles with view type 3. Any change
     * to this set must be followed by the matching notify call.
     */
    val selectedTabs = TreeSet<SearchTab>()
    private val initialized: Boolean = true

    init {
        if (showAll)
            selectedTabs.add(SearchTab.All)
        if (showPublications)
            selectedTabs.add(SearchTab.Publications)
        // Articles is the only section added without a flag.
        selectedTabs.add(SearchTab.Articles)
        if (showInterests)
            selectedTabs.add(SearchTab.Interests)
        if (hasBooks)
            selectedTabs.add(SearchTab.Books)

        // Only the first page of article results (startOffset 0) adds or removes the tab, so later
        // pages never change it; the Articles observer is always attached.
        viewModel.articlesSearchResult.observe(viewLifecycleOwner) { value ->
            if (value is Resource.Success<*> && value.data?.startOffset == 0)
                updateSection((value.data as ArticlesSearchResult?)?.items, SearchTab.Articles)
        }
        // A section whose flag is false never gets an observer, so it can never be added later.
        if (showPublications) {
            viewModel.combinedSearchResult.observe(viewLifecycleOwner) { value ->
                if (value is Resource.Success<*>)
                    updateSection(value.data?.newspapers?.data, SearchTab.Publications)
            }
        }
        if (showInterests) {
            viewModel.publicationsResult.observe(viewLifecycleOwner) { value ->
                if (value is Resource.Success)
                    updateSection(value.data, SearchTab.Interests)
            }
        }
        if (hasBooks) {
            viewModel.suggestionsResult.observe(viewLifecycleOwner) { value ->
                if (value is Resource.Success)
                    updateSection(value.data, SearchTab.Books)
            }
        }
    }

    /**
     * Null or empty items remove the section unless it is the view model's current filter, so the
     * filtered page stays. The index is read before removal, so notifyItemRemoved gets the old
     * position. Non-empty items add a missing section and notify at its sorted index; for example,
     * Publications joining [All, Articles] lands at 1. A section already present is left alone.
     */
    private fun updateSection(items: List<*>?, section: SearchTab) {
        if (initialized) {
            if (items.isNullOrEmpty()) {
                if (viewModel.filterAdapterState.value != section) {
                    val index: Int = selectedTabs.indexOf(section)
                    if (index >= 0) {
                        selectedTabs.remove(section)
                        notifyItemRemoved(index)
                    }
                }
            } else {
                if (!selectedTabs.contains(section)) {
                    selectedTabs.add(section)
                    notifyItemInserted(selectedTabs.indexOf(section))
                }
            }
        }
    }

    override fun getItemCount(): Int = selectedTabs.size

    /**
     * The set is copied to a list on every call so it can be indexed by position.
     */
    override fun getItemViewType(position: Int): Int = selectedTabs.toList()[position].ordinal

    /**
     * Views are matched by class, not by view type. All and Articles both create a
     * SearchResultsArticlesView, so both bind here the same way.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (view) {
            is SearchResultsPublicationsView -> {
                // The view holds the view model only through a WeakReference.
                view.hostRef = WeakReference(viewModel)
                view.itemsRecycler.adapter
                whenLaidOut(view, SearchPublicationsLayoutLambda(view, viewLifecycleOwner, viewModel))
            }

            is SearchResultsArticlesView -> {
                view.bindViewModel(viewLifecycleOwner, viewModel, searchPagerSeeAllListener, hasBooks)
            }

            is SearchResultsInterestsView -> {
                whenLaidOut(view, InterestsClickLambda(view, viewLifecycleOwner, viewModel))
            }

            is SearchResultsBooksView -> {
                view.viewModelRef = WeakReference(viewModel)
                view.itemsRecycler.adapter
                whenLaidOut(view, SearchBooksLayoutAction(view, viewLifecycleOwner, viewModel))
            }

            else -> {
                // Unknown views are logged and left unbound instead of failing.
                with(Logger.instance) {
                    tag("SearchPagerAdapter")
                    log("Bind unknown view type: ${view.javaClass.simpleName}")
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == SearchTab.Publications.ordinal)
            // RouterHost is cast to Context for the publications and books views, so the host must
            // be a Context.
            SearchResultsPublicationsView(activity as Context).apply {
                setBottomOffset(
                    context.resources.getDimensionPixelOffset(R.dimen.footer_button_container_height))
            }
        else if (viewType == SearchTab.All.ordinal)
            // All and Articles share one view class and differ only in showingAllResults.
            SearchResultsArticlesView(activity).apply {
                showingAllResults = true
                this.currentRouterFragment = this@SearchPagerAdapter.currentRouterFragment
            }
        else if (viewType == SearchTab.Articles.ordinal)
            SearchResultsArticlesView(activity).apply {
                showingAllResults = false
                this.currentRouterFragment = this@SearchPagerAdapter.currentRouterFragment
            }
        else if (viewType == SearchTab.Interests.ordinal)
            SearchResultsInterestsView(activity)
        else if (viewType == SearchTab.Books.ordinal)
            SearchResultsBooksView(activity as Context, openBookHelper, booksRepository).apply {
                with(context.resources) {
                    setTopOffset(getDimensionPixelOffset(R.dimen.publications_start_section_spacing))
                    setBottomOffset(getDimensionPixelOffset(R.dimen.footer_button_container_height))
                }
            }
        else {
            // An unknown type is logged and yields a plain empty View, so a holder is still
            // returned.
            with(Logger.instance) {
                tag("SearchPagerAdapter")
                log("Create unknown view type: $viewType")
            }
            View(parent.context)
        }

        // Every section fills the whole page in both directions.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return object : RecyclerView.ViewHolder(view) {}
    }
}
