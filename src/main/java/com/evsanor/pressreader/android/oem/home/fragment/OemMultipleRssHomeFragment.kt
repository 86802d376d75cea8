/*
 * Hosts the multi-RSS home screen: a toolbar, a swipe-to-refresh area, a publications view,
 * optional top and bottom banners, and a tab-linked ViewPager whose pages come from
 * SubcollectionPagerAdapter. onAttach pulls dependencies from InjectorHolder, creates the adapter
 * and subscribes it to settings changes. onViewCreated then looks up and wires the views.
 * onHomeLoaded hooks the view model's hub, collection and state LiveData to small handler objects
 * that each receive this fragment. Paging writes the matching collection back into the view model
 * as the selected one, while many listener overrides are empty and see-all clicks go to
 * openNewspaper.
 */
package com.evsanor.pressreader.android.oem.home.fragment

import androidx.lifecycle.map
import actions.LibraryActionListener
import oem.hub.SubcollectionPagerAdapter
import app.ads.model.BannerAd
import app.ads.BannerPosition
import app.ads.BannerSection
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import app.config.DisplayUtils
import app.di5.AppRoot
import app.article2.Article
import handlers.HomeRefreshListener
import app.feed.SectionHeaderViewHolder
import app.oem.home.HomeBackClickListener
import app.oem.home.HubItemsUpdateLambda
import app.oem.home.HomeRetryClickListener
import app.oem.home.HomeDataObserver as HomeStateHandler
import app.oem.home.LoadingVisibilityLambda
import home.NewsFeedLiveDataObserver
import app.oem.home.OemMultipleRssClickListener
import app.oem.home.PublicationsEventLambda
import app.oem.home.ToolbarOffsetListener
import hub.CollectionTitleMapper
import app.hubstate.HubEmptyCheck
import injection.InjectorHolder
import java.util.Date
import app.router.NavigationBarController
import common.SettingsEvents
import articles2.Comment
import articles2.PageSet
import paging.LambdaFunctionWrapper
import app.catalog.items.LibrarySection.Type as SectionType

class OemMultipleRssHomeFragment : BaseOemHomeFragment(), LibraryActionListener {

    /**
     * Created anew in each onAttach with childFragmentManager, so its pages are child fragments of
     * this one; being lateinit, reading it before the first attach throws.
     */
    lateinit var pagerAdapter: SubcollectionPagerAdapter

    /**
     * Set in onViewCreated and null until then, which is why setLoading uses a safe call.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var publicationsHomeView: PublicationsHomeView? = null

    override fun onHomeLoaded() {
        // Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // never updates a layout that is gone.
        viewModel.hubLiveData.observe(viewLifecycleOwner, HomeStateHandler(this))
        // Read once into a local, so CollectionTitleMapper, HubEmptyCheck and the observers below
        // all work on this same view model instance.
        val viewModel = viewModel
        // The title pipeline is wired only when the build enables collection titles; otherwise
        // NewsFeedLiveDataObserver never receives a value.
        if (appConfiguration.oemBuildParams.collectionTitleEnabled) {
            viewModel.currentCollection.map(CollectionTitleMapper(viewModel))
                .observe(viewLifecycleOwner, NewsFeedLiveDataObserver(this))
        }
        // The empty state of the current collection decides whether the loading view is shown.
        // The tabs follow the loaded collections.
        viewModel.currentCollection.observe(viewLifecycleOwner, Observer(HubItemsUpdateLambda(this)))
        viewModel.hubLiveData.map(HubEmptyCheck(viewModel))
            .observe(viewLifecycleOwner, Observer(LoadingVisibilityLambda(this)))
        // View model state events go to PublicationsEventLambda, which acts on this fragment.
        viewModel.stateLiveData.observe(viewLifecycleOwner, Observer(PublicationsEventLambda(this)))
    }

    override fun onAttach(context: Context) {
        // Inject dependencies from the application component
        InjectorHolder.instance?.component?.let { component ->
            component.coreComponent.apply {
                advertisementViewBuilder = advertisementViewBuilder()
                viewModelProvider = component.viewModelFactoryProvider.get()
                appConfiguration = appConfiguration()
                // homeRouter holds the banner registry; onViewCreated calls findBanner on it for
                // the home banners.
                homeRouter = bannerRegistry()
                navigationController = pageController()
                serviceManager = serviceManager()
                hotzoneController = hotzoneController()
                userSettings = userSettings()
                analyticsTracker = analyticsTracker()
            }
        }

        super.onAttach(context)

        // Marks HOME as the active navigation-bar button for this fragment.
        navController.setActiveButton(this, NavigationBarController.NavigationButton.HOME)

        // Only the PublicationsRSSFeed API variant reports the RSS-feed-opened event, once per
        // attach.
        if (appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.PublicationsRSSFeed) {
            analyticsTracker.trackRssFeedOpened()
        }

        // Every settings change makes the adapter rebuild its pages; the lambda reads pagerAdapter
        // when an event arrives, not at subscription, and the subscription stays in disposables
        // until onDestroy disposes it.
        SettingsEvents.changes
            .hide()
            .subscribe { pagerAdapter.notifyDataSetChanged() }
            .also {
                disposables.add(it)
            }

        // The ViewPager receives this adapter in onViewCreated, which runs after attach.
        pagerAdapter = SubcollectionPagerAdapter(childFragmentManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.viewcontroller_multiple_rss_home, container, false
    )

    /**
     * Left empty; the swipe spinner is driven through setLoading instead.
     */
    override fun onLoadingChanged(isLoading: Boolean) {}

    /**
     * Does nothing before onViewCreated has found the swipe layout, since the field is still null.
     */
    fun setLoading(loading: Boolean) {
        swipeRefreshLayout?.isRefreshing = loading
    }

    override fun onArticleOpened(article: Article) {}

    override fun onSeeAllClick(
        type: SectionType,
        view: View,
        categoryId: String?,
        date: Date?
    ) {
        // The clicked view is unused; only the section type, category id and date reach
        // openNewspaper.
        openNewspaper(type, categoryId, date)
    }

    /**
     * This and the following callbacks have empty bodies, so the article, section, page-set and
     * newspaper events they receive are dropped here.
     */
    override fun onArticleClick(mArticle: Article, source: View?) {}

    override fun onArticleSelected(article: Article) {}

    override fun onArticleEvent(title: String?, article: Article) {}

    override fun onSectionSelected(section: HomeFeedSection) {}

    override fun onPageSetMenu(pageSet: PageSet, anchor: View) {}

    override fun onArticleAction(article: Article, cachedLayout: Comment?) {}

    override fun onArticleInfo(article: Article) {}

    override fun openArticleInPages(article: Article) {}

    override fun onArticleRemoved(article: Article) {}

    override fun onSectionClick(type: SectionType, view: View) {}

    override fun onNewspaperSelected(newspaperInfo: NewspaperInfo) {}

    override fun onRefresh() {}

    override fun onDestroy() {
        super.onDestroy()

        // The settings subscription from onAttach is disposed here rather than with the view, so
        // it lasts across view recreation until the fragment itself is destroyed.
        containerView = null
        loadingStatusView = null
        disposables.dispose()
    }

    override fun onNavigateUp() {
        // Smooth-scrolls the pager back to its first page; does nothing when the view or its pager
        // is missing.
        view?.findViewById<ViewPager>(R.id.pager)?.setCurrentItem(0, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getDimension returns pixel values as floats, read from the activity's resources.
        emptyStateTextSize =
            requireActivity().resources.getDimension(R.dimen.publications_title_small_font)
        emptyStatePadding =
            requireActivity().resources.getDimension(R.dimen.publications_title_large_font)

        // feedLoaded starts as true on tablets and false otherwise.
        feedLoaded = DisplayUtils.isTablet()

        bindViewModel()

        containerView = view.findViewById(R.id.home_open_onboarding_container)

        loadingStatusView = view.findViewById(R.id.home_loading_status_view)

        // The sticky header is bound as a NEWSPAPER section with this fragment passed in, and its
        // bottom divider is hidden.
        SectionHeaderViewHolder(view.findViewById(R.id.sticky_header)).apply {
            bindType(SectionType.NEWSPAPER, this@OemMultipleRssHomeFragment)
            setBottomDividerVisible(false)
        }

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appbar)
        val toolbarTitle = appBarLayout.findViewById<TextView>(R.id.toolbar_title)
        val toolbarLogo = appBarLayout.findViewById<ImageView>(R.id.toolbar_logo)
        // Tints the logo with colorOnSecondary when the build asks for black-and-white logos.
        if (appConfiguration.oemBuildParams.useBlackAndWhiteLogos) {
            toolbarLogo.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
            )
        }
        // With no feed the logo is swapped for the other-issues title; otherwise only the logo
        // shows.
        if (isNoFeed) {
            toolbarLogo.isVisible = false
            toolbarTitle.setText(R.string.other_issues)
            toolbarTitle.isVisible = true
        } else {
            toolbarLogo.isVisible = true
            toolbarTitle.isVisible = false
        }

        val toolbarOffset = resources.getDimension(
            R.dimen.publication_details_masthead_toolbar_offset
        )

        // The listener gets the masthead toolbar offset in pixels and this fragment to update as
        // the app bar moves.
        appBarLayout.addOnOffsetChangedListener(ToolbarOffsetListener(this, toolbarOffset))

        // Only the no-feed screen gets a back arrow, and its clicks go to HomeBackClickListener.
        if (isNoFeed) {
            toolbar.navigationIcon = resources?.getDrawable(R.drawable.ic_arrow_back_white_24dp)
            toolbar.setNavigationOnClickListener(HomeBackClickListener(this))
        }

        // Retry clicks go to HomeRetryClickListener; the call is skipped if the loading view or
        // its button is missing.
        loadingStatusView?.button?.setOnClickListener(HomeRetryClickListener(this))

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)

        val searchButton = view.findViewById<View>(R.id.icon_search)

        // Built in code with no attributes and added to publications_holder, so it is not part of
        // the inflated layout.
        publicationsHomeView = PublicationsHomeView(requireContext(), null).also {
            view.findViewById<ViewGroup>(R.id.publications_holder)
                .addView(it)
        }

        // The click listener is attached even when the flag hides the button.
        searchButton.isVisible = appConfiguration.featureFlags.homeSearchButton
        searchButton.setOnClickListener(OemMultipleRssClickListener(this))

        // Pull-to-refresh goes to HomeRefreshListener, which is given this fragment.
        swipeRefreshLayout?.setOnRefreshListener(HomeRefreshListener(this))

        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = view.findViewById<ViewPager>(R.id.pager)
        // Changing the page stores the matching collection as the selected feed. The index comes
        // from the pager's current item, not the tab layout, and the result is null while there
        // are no collections.
        viewPager.addOnPageChangeListener(LambdaFunctionWrapper {
            viewModel.selectedCollection = pagerAdapter.collections?.get(viewPager.currentItem)
        })
        // setupWithViewPager runs after the adapter is set, so the tabs are built from this
        // adapter's pages and titles and follow its data changes.
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        // Keeps two pages on each side of the current one alive, e.g. pages 0 to 4 while page 2 is
        // shown.
        viewPager.offscreenPageLimit = 2

        // Hamburger-only mode hides the tabs but leaves the pager and swiping in place.
        if (appConfiguration.oemBuildParams.homeLayoutMode == AppConfig.HomeLayoutMode.MULTIPLE_RSS_ONLY_HAMBURGER) {
            tabLayout.isVisible = false
        }

        val homeTopBannerView =
            homeRouter.findBanner(BannerSection.HOME, BannerPosition.TOPFIXED)
        // Nothing is added when the registry has no HOME/TOPFIXED banner.
        if (homeTopBannerView != null) {
            val wrapper = view.findViewById<FrameLayout>(R.id.banner_holder)

            // On tablets the wrapper gets top padding of DisplayUtils.dpToPx(16) before the ad
            // view goes in.
            if (DisplayUtils.isTablet()) wrapper.setPadding(0, DisplayUtils.dpToPx(16), 0, 0)

            // The builder receives TopPaddingSetter, a callback that sets the pager's top padding
            // from the height passed to it.
            wrapper.addView(
                advertisementViewBuilder.createView(
                    requireActivity(),
                    homeTopBannerView, TopPaddingSetter(viewPager)
                )
            )
        }

        val homeBottomBannerView =
            homeRouter.findBanner(BannerSection.HOME, BannerPosition.BOTTOM)
        // Mirrors the top banner: a HOME/BOTTOM banner goes into banner_holder_bottom with
        // BottomPaddingSetter, which sets the pager's bottom padding instead, and there is no
        // tablet inset.
        if (homeBottomBannerView != null)
            view.findViewById<FrameLayout>(R.id.banner_holder_bottom).addView(
                advertisementViewBuilder.createView(
                    requireActivity(),
                    homeBottomBannerView, BottomPaddingSetter(viewPager)
                )
            )
    }

    /**
     * Does nothing here; onRetry shows pageController in dialogRouter directly instead.
     */
    override fun openPageController() = Unit

    override fun onRetry() {
        pageController.showInRouter(dialogRouter, null)
    }
}
