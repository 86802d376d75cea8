/*
 * Builds the search screen. On bind it gets the search view model, runs the repository's loading
 * stream once per view model, and then sets up the result pager and its tabs. It links the view
 * model's live values to callbacks that receive this fragment. A tab selection resets the search
 * field and is reported to the UI tracker, while onArticleAction turns the page with that listener
 * detached. onAttach must assign the lateinit dependencies before bindView uses them, and
 * onDestroyView disposes the load subscription.
 */
package com.evsanor.pressreader.android.publications.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.bookflow.OpenBookHelper
import app.catalog4.CatalogRepository
import app.di5.AppRoot
import viewmodel.SearchDataHandler
import viewmodel.SearchErrorHandler
import app.publications.hub.SearchViewModel
import app.rx.FragmentCallbacks
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.publications.adapter.ArticleActionListener
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.databinding.FragmentSearchBinding
import com.evsanor.theborneopost.android.R
import app.router.RouterHost
import publications.callbacks.SearchClearCallback
import publications.callbacks.SearchFilterPageCallback
import publications.callbacks.SearchQueryListener
import search.SearchLoadingCallback
import publications.callbacks.SearchQueryLambda
import publications.callbacks.SearchResultClickLambda
import publications.callbacks.SearchResultsCallback
import publications.callbacks.SearchResultsLambda
import publications.callbacks.SearchTouchListener
import publications.callbacks.SearchViewCallback
import publications.callbacks.SearchVisibilityCallback
import app.search3.SearchSource
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import viewutils.ViewUtils

class SearchFragment : BaseBindingFragment<FragmentSearchBinding>(), ArticleActionListener {

    /**
     * Assigned in onAttach from AppRoot. bindView builds the view model with it, so it must be set
     * first.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var userSession: OpenBookHelper

    lateinit var appPreferences: CatalogRepository

    /**
     * Assigned in bindView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SearchViewModel

    /**
     * Holds the one-time load subscription so onDestroyView can dispose it. It stays null when the
     * view model already had a loadResult and the load was skipped.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Registered as a back stack listener with both routers; its attachedCallback ignores all
     * three arguments.
     */
    private val routerAction = FragmentCallbacks().apply {
        attachedCallback = { _, _, _ -> }
    }

    override fun bindView(binding: FragmentSearchBinding): Unit = with(binding) {
        mainRouter?.addBackStackListener(routerAction)
        dialogRouter?.addBackStackListener(routerAction)

        // The view model is scoped to this fragment's viewModelStore, so it and its loadResult
        // outlive a recreated view, and a later bind skips the load.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(SearchViewModel::class.java)

        // Defaults to false when the argument is absent; both the data and error handlers receive
        // it.
        val openedFromDownloaded =
            args.getBoolean("opened_from_downloaded", false)

        // The result pages and the page change that runs a pending article search. The pages
        // observe the result streams the load below wires and show books by its answer, so they
        // are set once it is done.
        fun bindPages() {
            // mainRouter must be non-null here. Only loadResult == true counts as loaded, so null
            // and false are treated alike.
            val pagerAdapter = SearchPagerAdapter(requireActivity() as RouterHost, mainRouter!!, viewLifecycleOwner, viewModel, this@SearchFragment,
                true, true, viewModel.isRecentSearchEnabled, viewModel.loadResult == true, userSession, appPreferences)
            viewPager.adapter = pagerAdapter
            viewPager.registerOnPageChangeCallback(SearchFilterPageCallback(this@SearchFragment, pagerAdapter))
            // One tab per page, titled as the All page titles its sections; a tab tap turns the page
            // and a page turn selects its tab.
            TabLayoutMediator(searchResultsTabLayout, viewPager) { tab, position ->
                tab.setText(when (pagerAdapter.selectedTabs.toList()[position]) {
                    SearchPagerAdapter.SearchTab.All -> R.string.all
                    SearchPagerAdapter.SearchTab.Publications -> R.string.local_store_title
                    SearchPagerAdapter.SearchTab.Books -> R.string.books
                    SearchPagerAdapter.SearchTab.Articles -> R.string.stories
                    SearchPagerAdapter.SearchTab.Interests -> R.string.userinterests_title
                })
            }.attach()
            // The same listener object is removed and re-added in onArticleAction, so it must stay
            // this single field instance.
            searchResultsTabLayout.addOnTabSelectedListener(tabSelectedListener)
        }

        // Load only once per view model instance
        if (viewModel.loadResult == null) {
            // Loading runs on the io scheduler and the handlers run on the main thread.
            // doAfterTerminate fires after either the data or the error handler, so the pages are
            // bound on failure too. If the stream is disposed first, they are not bound at all.
            loadDisposable = viewModel.booksRepository.observeLoading()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // A query handed over ("search_text", as a search link's term) fills the field
                // once the handlers have wired the view model's streams.
                .doAfterTerminate { bindPages(); args.getString("search_text")?.let { searchView.setText(it) } }
                .subscribe(
                    SearchDataHandler(viewModel, openedFromDownloaded),
                    SearchErrorHandler(viewModel, openedFromDownloaded)
                )
        } else bindPages()

        // The home feed flag chooses which stream drives the list. Each observer is tied to
        // viewLifecycleOwner, so it is dropped with the view.
        if (viewModel.isHomeFeedEnabled) viewModel.feedResult.observe(viewLifecycleOwner, SearchResultsCallback(0, this@SearchFragment))
        else viewModel.feedItems.observe(viewLifecycleOwner, SearchViewCallback(0, this@SearchFragment))

        viewModel.isFilterVisible.observe(viewLifecycleOwner, SearchVisibilityCallback(this@SearchFragment))

        viewModel.showResults.observe(viewLifecycleOwner, SearchClearCallback(this@SearchFragment))

        viewModel.isSearchingAny.observe(viewLifecycleOwner, SearchResultsLambda(0, this@SearchFragment))

        // A new SearchQueryLambda is made for each emitted title.
        viewModel.searchTitle.observe(viewLifecycleOwner) { SearchQueryLambda(0, this@SearchFragment).invoke(it) }

        viewModel.selectedArticle.observe(viewLifecycleOwner, SearchResultClickLambda(0, this@SearchFragment))

        viewModel.isLoading.observe(viewLifecycleOwner, SearchLoadingCallback(this@SearchFragment, this))

        searchResultsContainer.setInterceptTouchListener(SearchTouchListener(this@SearchFragment, this))

        // The field's listener.
        searchView.listener = SearchQueryListener(this@SearchFragment)

        // A tapped suggestion (a kept or trending term) is searched again; the History's clear
        // button empties the kept terms and lists the suggestions anew.
        suggestionsView.clickedListener = object : SearchSuggestionsView.SuggestionClickListener {
            // is_category is not used; only the keyword is put back into the field.
            override fun onSuggestionClicked(keyword: String, is_category: Boolean) = searchView.setText(keyword)

            override fun onClearRequested() {
                // SearchSource runs on the io scheduler. The suggestions are reloaded on the main
                // thread only after it completes.
                Completable.fromAction(SearchSource(AppRoot.getInstance().getSearch()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { viewModel.loadPublications() }
            }
        }
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSearchBinding
        get() = FragmentSearchBinding::inflate

    /**
     * Returns the tab's position in selectedTabs, or -1 when that tab is not shown. It returns
     * null for a null tab or when no SearchPagerAdapter is set yet, as before bindPages runs.
     */
    fun findTabIndex(tab: SearchPagerAdapter.SearchTab?): Int? {
        if (tab != null) {
            return (binding.viewPager.adapter as? SearchPagerAdapter)?.selectedTabs?.indexOf(tab)
        }
        return null
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Runs on every selection, so switching tabs always resets the search field.
            binding.searchView.resetSearch()

            (binding.viewPager.adapter as? SearchPagerAdapter)?.let { adapter ->
                val index = tab?.position ?: -1
                // index > 0 leaves out both the first page and the -1 used for a null tab. For
                // example, index 0 is not tracked, while index 2 tracks whichever tab sits third
                // in selectedTabs.
                if (index > 0 && index < adapter.selectedTabs.size) {
                    val uiTracker = AppRoot.getInstance().uiTracker
                    when (adapter.selectedTabs.toList()[index]) {
                        SearchPagerAdapter.SearchTab.Publications -> uiTracker.trackPublicationsTab()
                        SearchPagerAdapter.SearchTab.Articles -> uiTracker.trackArticlesTab()
                        SearchPagerAdapter.SearchTab.Interests -> uiTracker.trackInterestsTab()
                        SearchPagerAdapter.SearchTab.Books -> uiTracker.trackBooksTab()
                        else -> Unit
                    }
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Resolves the injected fields before the view is bound and records the search screen once per
     * attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = AppRoot.getInstance()
        viewModelProvider = component.viewModelFactoryProvider.get()
        userSession = component.createHomeEntry()
        appPreferences = component.catalogRepositoryProvider.get()

        AppRoot.getInstance().uiTracker.trackSearchScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.applyInsets(view, 1, true)
    }

    override fun onDestroyView() {
        // Disposing before the stream ends also skips doAfterTerminate, so bindPages never touches
        // a destroyed view's binding.
        loadDisposable?.dispose()
        loadDisposable = null
        super.onDestroyView()
    }

    /**
     * When findTabIndex gives null (no adapter) or -1 (tab not shown), the page stays put but the
     * view is still tracked below.
     */
    override fun onArticleAction(destination: SearchPagerAdapter.SearchTab) {
        val index = findTabIndex(destination)
        if (index != null) {
            if (index >= 0) {
                // Switch pages without reporting it as a user tab selection
                binding.searchResultsTabLayout.removeOnTabSelectedListener(tabSelectedListener)
                binding.viewPager.setCurrentItem(index, true)
                binding.searchResultsTabLayout.addOnTabSelectedListener(tabSelectedListener)
            }
        }

        val uiTracker = AppRoot.getInstance().uiTracker
        // Tracking happens on every call, whether or not the page turned; All records nothing.
        when (destination) {
            SearchPagerAdapter.SearchTab.Publications -> uiTracker.trackPublicationsView()
            SearchPagerAdapter.SearchTab.Articles -> uiTracker.trackArticlesView()
            SearchPagerAdapter.SearchTab.Interests -> uiTracker.trackInterestsView()
            SearchPagerAdapter.SearchTab.Books -> uiTracker.trackBooksView()
            else -> Unit
        }
    }
}
