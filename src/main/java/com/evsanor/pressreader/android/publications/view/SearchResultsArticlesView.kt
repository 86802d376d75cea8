/*
 * Shows article search results in a RecyclerView and sends item events (article clicks, see-all,
 * section picks, page-set menus) to app navigation or to an ArticlePopupPresenter. bindViewModel
 * must run after construction: it builds the adapter, the grid layout, the scroll listener and the
 * LiveData observers, and it restores scroll state cached in the view model's filterCache. It also
 * stores an onClear lambda. On detach, carousel and layout states go back to the view model under
 * a key that depends on showingAllResults, then onClear runs once and is dropped. The view model,
 * lifecycle owner and see-all listener are held weakly, so calls through them do nothing once
 * those objects are collected.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.article2.Article
import app.bookflow.OpenNewspaperHelper
import app.publications.callbacks.ArticlesScrollAnimator
import app.publications.callbacks.SearchResultsArticleSelectionListener
import app.publications.callbacks.searchResultsRetryClickListener
import app.publications.callbacks.searchResultsSectionObserver
import app.publications.callbacks.searchResultsStatusObserver
import app.catalog.items.LibrarySection
import app.catalog.items.ListItem
import articles2.Comment
import articles2.PageSet
import app.hub.SearchArticleDataSource
import app.di5.AppRoot
import app.articles.MonitorFeed
import actions.LibraryActionListener
import app.listeners.PageSelector
import app.calrilor.handlers.NewspaperUtils
import app.publications.hub.SearchViewModel
import app.services.resources.TranslationList
import app.router.RouterHost
import app.config.DisplayUtils

import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.adapter.ArticleActionListener
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.feed.BaseArticleViewHolder as FlowItemViewHolder
import com.evsanor.theborneopost.android.R

import java.lang.ref.WeakReference
import java.util.Date

import decoration.ItemSpacingDecoration
import app.monitor.DataProviderParams
import grid.SpanSizeLookupFactory
import text.Splitter

class SearchResultsArticlesView constructor(
    private val activity: RouterHost,
) :
    FrameLayout(ContextThemeWrapper(activity as Context, R.style.Theme_Pressreader_Base_DayNight)),
    LibraryActionListener {
    /**
     * Created by bindViewModel, so popup and preview callbacks do nothing before binding.
     */
    var flowController: ArticlePopupPresenter? = null
    var adapter: SearchResultsArticlesAdapter? = null
    /**
     * Starts empty, so any lookup through it before bindViewModel yields null.
     */
    var viewModelRef: WeakReference<SearchViewModel> = WeakReference(null)
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner> = WeakReference(null)
    var seeAllListenerRef: WeakReference<ArticleActionListener?> = WeakReference(null)
    /**
     * Assigned in init only when inflation returns a view, and read by the retry-button wiring in
     * bindViewModel.
     */
    lateinit var loadingStatusView: SearchResultsAllStatusView
    private lateinit var itemsRecycler: RecyclerView
    /**
     * Set by bindViewModel and invoked then cleared in onDetachedFromWindow, so each bind gets one
     * cleanup.
     */
    var onClear: (() -> Unit)? = null
    /**
     * Set this before bindViewModel: it is handed to the adapter, picks which status LiveData is
     * observed, and forms the saved-state key.
     */
    var showingAllResults = false
    var currentRouterFragment: RouterFragment? = null

    init {
        clipToPadding = false
        val themeContext =
            ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight)
        val layoutResId = R.layout.search_results_articles_view
        val myView = inflate(themeContext, layoutResId, this)
        if (myView != null) {
            loadingStatusView = myView.findViewById(R.id.search_results_articles_loading_status_view)
            itemsRecycler = myView.findViewById(R.id.search_results_articles_items_view)
        }
    }

    /**
     * Gives "articlesTabtrue" or "articlesTabfalse", so the all-results list and the partial list
     * cache separate scroll positions.
     */
    private fun getViewStateKey(): String {
        return "articlesTab$showingAllResults"
    }

    override fun onArticleClick(article: Article, itemView: View?) {
        flowController?.show(0, DEFAULT_VALUE, itemView, article, true)
    }

    override fun onSectionClick(type: LibrarySection.Type, view: View) {
        // no-op
    }

    override fun openPageController() {
        AppRoot.getInstance().getNavigation().showIssues(activity.getMainFragment(), false, false, null)
    }

    /**
     * Maps the section type to the matching search tab; any other type, or an already collected
     * listener, does nothing.
     */
    override fun onSeeAllClick(
        type: LibrarySection.Type,
        view: View,
        searchTitle: String?,
        searchDate: Date?
    ) {
        val listener: ArticleActionListener? = seeAllListenerRef.get()
        if (listener != null) {
            when (type) {
                LibrarySection.Type.SEARCH_PUBLICATIONS -> {
                    listener.onArticleAction(SearchPagerAdapter.SearchTab.Publications)
                }

                LibrarySection.Type.SEARCH_STORIES -> {
                    listener.onArticleAction(SearchPagerAdapter.SearchTab.Articles)
                }

                LibrarySection.Type.SEARCH_INTERESTS -> {
                    listener.onArticleAction(SearchPagerAdapter.SearchTab.Interests)
                }

                LibrarySection.Type.SEARCH_BOOKS -> {
                    listener.onArticleAction(SearchPagerAdapter.SearchTab.Books)
                }

                else -> {}
            }
        }
    }

    override fun openArticleInPages(article: Article) {
        this.openArticleWithOptions(article, null)
    }

    /**
     * Wires the view to the view model; each call replaces the adapter, layout manager, presenter
     * and onClear, and adds another scroll listener.
     */
    fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: SearchViewModel, searchPagerSeeAllListener: ArticleActionListener, showAll: Boolean) {
        this.viewModelRef = WeakReference(viewModel)
        this.lifecycleOwnerRef = WeakReference(lifecycleOwner)
        this.seeAllListenerRef = WeakReference(searchPagerSeeAllListener)
        val ctx = this.context
        val newContext = ContextThemeWrapper(ctx, R.style.Theme_Pressreader_Base_DayNight)
        val pageSelector = PageSelector(newContext, 0, DEFAULT_VALUE)

        val adapter = SearchResultsArticlesAdapter(
            pageSelector,
            this,
            viewModel,
            lifecycleOwner,
            showAll,
            this.showingAllResults
        )
        this.adapter = adapter

        val recycler = this.itemsRecycler
        adapter.registerAdapterDataObserver(
            ArticlesScrollAnimator(
                recycler,
                this
            )
        )
        // The column count comes from an integer resource read into a TypedValue. Only tablets use
        // it as spanCount; phones get 1.
        val useGrid = DisplayUtils.isTablet()
        val outValue = TypedValue()
        this.context.resources.getValue(R.integer.rss_column_count, outValue, true)
        val spanCount = if (useGrid) outValue.data else 1
        // Removes item decorations by index before the spacing decoration is added.
        for (i in 0 until recycler.itemDecorationCount) {
            recycler.removeItemDecorationAt(i)
        }
        // Spacing takes the span count, for example 1 on a phone whatever the resource holds.
        val spacingDecoration = ItemSpacingDecoration().also {
            it.spacing = spanCount
        }
        recycler.addItemDecoration(spacingDecoration)
        // The layout manager always gets the resource column count; the lookup built from useGrid
        // and the adapter decides how many spans each item fills.
        val gridLayoutManager = GridLayoutManager(getContext(), outValue.data)

        this.adapter?.let {
            gridLayoutManager.spanSizeLookup = SpanSizeLookupFactory.create(useGrid, it, outValue.data)
        }
        recycler.setLayoutManager(gridLayoutManager)

        // Restores the state saved by onDetachedFromWindow under the same key, passing null when
        // nothing was cached.
        gridLayoutManager.onRestoreInstanceState(
            this.viewModelRef.get()
                ?.filterCache
                ?.get(this.getViewStateKey())
        )
        val onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any vertical movement (dy not 0) pushes this view's showingAllResults into the
                // view model's showResults.
                if (dy != DEFAULT_VALUE) {
                    this@SearchResultsArticlesView.viewModelRef.get()?.showResults?.setValue(this@SearchResultsArticlesView.showingAllResults)
                }
            }
        }
        recycler.addOnScrollListener(onScrollListener)

        // The scroll listener is detached while the list jumps back to the top
        adapter.action = {
            val recycler = this@SearchResultsArticlesView.itemsRecycler
            recycler.removeOnScrollListener(onScrollListener)
            if (gridLayoutManager.isAttachedToWindow) {
                // Only scrolls while the layout manager is attached, so a jump fired during
                // teardown is skipped; the listener is detached meanwhile so the jump does not
                // update showResults.
                recycler.scrollToPosition(0)
            }
            recycler.addOnScrollListener(onScrollListener)
        }

        // Set only after the layout manager, span lookup and data observer are in place.
        recycler.setAdapter(this.adapter)

        val resultsSectionObserver = searchResultsSectionObserver(this)
        viewModel.homeFeedSection.observe(lifecycleOwner, resultsSectionObserver)


        val resultsStatusObserver = searchResultsStatusObserver(this)

        // The all-results view follows combinedStatus, the other follows publicationSearchStatus;
        // onClear removes the observer from the same source.
        if (this.showingAllResults) {
            viewModel.combinedStatus.observe(lifecycleOwner, resultsStatusObserver)
        } else {
            viewModel.publicationSearchStatus.observe(lifecycleOwner, resultsStatusObserver)
        }

        this.flowController = ArticlePopupPresenter(this.context).also {
            it.service = NewspaperUtils.getService()
        }
        // The listener and retry handler take this view, so they can call back into it.
        this.flowController?.listener = SearchResultsArticleSelectionListener(this)
        this.loadingStatusView.button.setOnClickListener(searchResultsRetryClickListener(this))

        // Captures these exact observer instances so they can be removed later. showingAllResults
        // must not change between bind and detach, or the removal targets the other LiveData.
        this.onClear = {
            OpenNewspaperHelper.clearDisposables()
            val presenter = this@SearchResultsArticlesView.flowController
            if (presenter != null) {
                presenter.listener = null
                presenter.disposables.dispose()
                val popup = presenter.popup
                popup?.menuController = null
            }
            val currentViewModel = this@SearchResultsArticlesView.viewModelRef.get()
            currentViewModel?.homeFeedSection?.let { it.removeObserver(resultsSectionObserver) }
            if (this@SearchResultsArticlesView.showingAllResults) {
                this@SearchResultsArticlesView.viewModelRef.get()?.combinedStatus?.removeObserver(resultsStatusObserver)
            } else {
                this@SearchResultsArticlesView.viewModelRef.get()?.publicationSearchStatus?.removeObserver(resultsStatusObserver)
            }
        }
    }

    /**
     * Opens the article in the reading flow with a SearchArticleDataSource that shares this view's
     * weak references, then records the open with the current results mode.
     */
    fun openArticleWithOptions(article: Article, language: TranslationList.Language?) {
        val instance = AppRoot.getInstance().getNavigation()
        val createNewspaperServiceFunction = SearchArticleDataSource(
            NewspaperUtils.getService(),
            this.lifecycleOwnerRef,
            this.viewModelRef
        )
        instance.openArticleInFlow(this.activity.getMainFragment(), language, article, createNewspaperServiceFunction)
        AppRoot.getInstance().uiTracker.onSearchArticleOpened(this.showingAllResults)
    }

    override fun onSectionSelected(section: HomeFeedSection) {
        val sectionType = section.type
        // Type 7 parses element 1 of the "_"-split sectionId as a Long; a missing element or
        // non-numeric text throws. Type 6 opens the feed section; other types are ignored.
        if (sectionType == 7) {
            val sectionId = section.sectionId
            val parts = Splitter("_").split(0, sectionId)
            val array = parts.toTypedArray()

            val sectionParams = DataProviderParams(array[1].toLong(), section.title)
            var monitorFeed = MonitorFeed(NewspaperUtils.getService(), sectionParams)
        } else if (sectionType == 6) {
            // Prefers the current router fragment, falling back to the activity's main fragment.
            AppRoot.getInstance().getNavigation().openFeedSection(this.currentRouterFragment ?: activity.getMainFragment(), section)
        }
    }

    override fun onArticleInfo(article: Article) {
        AppRoot.getInstance().getNavigation().showArticleInfo(this.currentRouterFragment ?: activity.getMainFragment(), article)
    }

    override fun onArticleRemoved(article: Article) {
        // no-op
    }

    override fun onArticleAction(article: Article, comment: Comment?) {
        // no-op
    }

    override fun onRefresh() {
        // no-op
    }

    override fun onPageSetMenu(pageSet: PageSet, anchor: View) {
        this.flowController?.let {
            it.showPreview(pageSet, anchor)
        }
    }

    /**
     * Saves per-item carousel state and the scroll position before running the bind's cleanup, so
     * a later bindViewModel can restore them.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val adapter = this.adapter
        val recycler = this.itemsRecycler
        if (adapter != null) {
            // Only children on screen are visited, so only their carousels keep state.
            for (i in 0 until recycler.childCount) {
                val childView = recycler.getChildAt(i)
                val holder = recycler.getChildViewHolder(childView)
                // Every child holder must be a FlowItemViewHolder, or this cast throws.
                adapter.saveCarouselState(holder as FlowItemViewHolder<*>)
            }
        }

        // Nothing is saved when the view model has been collected or no layout manager is set.
        this.viewModelRef
            .get()
            ?.filterCache
            ?.put(this.getViewStateKey(), recycler.layoutManager?.onSaveInstanceState())

        this.onClear?.invoke()
        // Cleared so a second detach without a new bind skips cleanup.
        this.onClear = null
    }

    override fun onNewspaperClick(newspaperInfo: NewspaperInfo) {
        // no-op
    }

    override fun onArticleOpen(article: Article) {
        val instance = AppRoot.getInstance().getNavigation()
        instance.showArticle(activity.getMainFragment(), null, article)
    }

    override fun onArticleEvent(articleTitle: String?, article: Article) {
        flowController?.openInReader(article, articleTitle, false)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // no-op
    }

    /**
     * List item with a fixed view type, no label and an id from its identity hash, so two
     * instances get different ids.
     */
    class BooksItem : ListItem {
        override fun getType(): Int {
            return 27
        }

        override fun getLabel(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }
    }

    /**
     * Same pattern as BooksItem with its own view type code.
     */
    class InterestsItem : ListItem {
        override fun getType(): Int {
            return 21
        }

        override fun getLabel(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }
    }

    /**
     * Same pattern as BooksItem with its own view type code.
     */
    class PublicationsItem : ListItem {
        override fun getType(): Int {
            return 19
        }

        override fun getLabel(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }
    }

    /**
     * Same pattern as BooksItem with its own view type code.
     */
    class LoadStoriesItem : ListItem {
        override fun getType(): Int {
            return 22
        }

        override fun getLabel(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }
    }

    /**
     * Same pattern as BooksItem with its own view type code.
     */
    class SortingItem : ListItem {
        override fun getType(): Int {
            return 20
        }

        override fun getLabel(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }
    }

    companion object {
        /**
         * Zero, used in the presenter and PageSelector calls and as the no-scroll dy value.
         */
        const val DEFAULT_VALUE = 0
    }
}
