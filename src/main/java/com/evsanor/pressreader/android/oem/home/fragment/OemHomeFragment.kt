/*
 * Runs the OEM home screen: a grid RecyclerView of hub blocks drawn by a feed adapter, with a
 * masthead toolbar, a sticky section header, ad banners and a hotzone button. onAttach fills the
 * injected fields from the component holder and subscribes to settings changes, adapter header
 * updates and article events. It collects every one of those subscriptions in `disposables`, which
 * onDestroy disposes. onViewCreated binds the views, builds the adapter only if none exists yet,
 * and attaches it to a grid sized from a resource. onHomeLoaded then ties the view model's
 * LiveData to observers scoped to the view lifecycle. Article taps go through openArticle, which
 * requests access before opening and redraws the row through refreshArticleItem.
 */
package com.evsanor.pressreader.android.oem.home.fragment

import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.map
import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ads.model.BannerAd
import app.ads.BannerPosition
import app.ads.BannerSection
import analytics.VideoEvent
import articleflow.ArticleAccess
import articles2.PageSet
import app.article2.Article
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.calrilor.BackClickListener2
import com.evsanor.pressreader.android.oem.fragment.kym.KymForwardOrOpenClickListener
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import com.evsanor.pressreader.android.oem.fragment.kym.KymCallbackAdapter
import com.evsanor.pressreader.android.oem.fragment.kym.KymBackOrRefreshClickListener
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.theborneopost.android.R
import common.SettingsEvents
import app.config.AppConfig
import app.config.DisplayUtils as ScreenUtils
import app.articles.BaseFeed as ArticleDataSource
import app.articles.FeedProvider
import app.articles.EmptyFeed as ServiceArticleDataSource
import app.cache4.EventBus
import app.events2.ArticleEvent
import oem.hub.OemHubFlowAdapter as HomeFeedAdapter
import feedviews.FeedViewHolder
import app.feed.DispatchingClickListener
import headers.StickySectionHeader
import app.oem.home.OemHomeBottomPaddingLambda as BottomBannerCallback
import app.oem.home.OemHomeSelectedCidLambda
import app.oem.home.OemHomeCollectionLambda
import app.oem.home.OemHomeLoadingObserver as FeedBlocksObserver
import app.oem.home.OemHomeRefreshRunnable as FeedItemCallback
import app.oem.home.OemHomeProgressLambda as FeedStateObserver
import app.oem.home.OemHomeConsumer as HotzoneListener
import app.oem.home.OemHomePageCountLambda as MenuCountObserver
import homecallbacks.OpenArticleConsumer
import homecallbacks.PublicationItemsDividerItemDecoration
import app.oem.home.OemHomeSubscriptionLambda as StatusObserver
import app.oem.home.OemHomeAppBarListener
import app.oem.home.OemHomeTopPaddingLambda as TopBannerCallback
import homefeed.HomeFeedListener
import app.hubstate.HubFilterLambda as FeedBlocksMapper
import app.hubstate.HubEmptyCheck as FeedStateMapper
import app.ui2.PageContent
import grid.SpanSizeLookupFactory as SpanSizeLookups
import app.router.NavigationBarController
import app.router.Navigator
import injection.InjectorHolder as OemComponentHolder
import popups.NewspaperPopup
import recyclerviews.RecyclerViews
import app.scroll.StickyHeaderScrollListener as StickyToolbarScrollListener
import app.ixnotor.ui.ActionClickListener
import app.catalog.items.LibrarySection as HomeSection
import app.listeners.ListPageSelector as AlternatePublicationTileBinder
import app.listeners.PageSelector as PublicationTileBinder
import java.util.Date

class OemHomeFragment : BaseOemHomeFragment(), HomeFeedListener {

  var adapter: HomeFeedAdapter? = null
  var recyclerView: RecyclerView? = null
  var swipeRefreshLayout: SwipeRefreshLayout? = null
  /**
   * Chosen once, on the first `value` read, which is adapter creation or openArticleReader. In
   * no-feed mode, or when the build has no news feed API, it is an empty feed bound to the current
   * service; otherwise it is the shared current feed. Later config changes do not switch it.
   */
  val feedViewModel: Lazy<ArticleDataSource> = lazy {
    if (isNoFeed || appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.None) {
      ServiceArticleDataSource(serviceManager.service)
    } else {
      FeedProvider.currentFeed
    }
  }

  var hotSpotButton: HotSpotFloatingButton? = null

  /** The injected page navigator, under the name the video and navigation actions use. */
  val navigationController2: Navigator get() = navigationController

  override fun onAttach(context: Context) {
    // Field injection from the OEM component
    val component = OemComponentHolder.instance?.component
    // If the holder or its component is null, none of these fields are assigned here, yet the code
    // after super.onAttach still reads appConfiguration, navController and analyticsTracker.
    if (component != null) {
      val coreComponent = component.coreComponent
      advertisementViewBuilder = coreComponent.advertisementViewBuilder()
      viewModelProvider = component.viewModelFactoryProvider.get()
      val configuration = coreComponent.appConfiguration()
      // Dagger's checkNotNull throws NullPointerException when a provider returns null, so a
      // missing binding fails here instead of at first use.
      dagger.internal.Preconditions.checkNotNull(configuration)
      appConfiguration = configuration
      val repository = coreComponent.adsRepository()
      dagger.internal.Preconditions.checkNotNull(repository)
      // The ads repository is stored as homeRouter; onViewCreated asks it for the top and bottom
      // banners.
      homeRouter = repository
      val controller = coreComponent.pageController()
      dagger.internal.Preconditions.checkNotNull(controller)
      navigationController = controller
      val manager = coreComponent.serviceManager()
      dagger.internal.Preconditions.checkNotNull(manager)
      serviceManager = manager
      val hotzones = coreComponent.hotzoneController()
      dagger.internal.Preconditions.checkNotNull(hotzones)
      hotzoneController = hotzones
      val settings = coreComponent.userSettings()
      dagger.internal.Preconditions.checkNotNull(settings)
      userSettings = settings
      val tracker = coreComponent.analyticsTracker()
      dagger.internal.Preconditions.checkNotNull(tracker)
      analyticsTracker = tracker
    }
    super.onAttach(context)
    // Marks HOME as the active item in the navigation bar for this fragment.
    navController.setActiveButton(this, NavigationBarController.NavigationButton.HOME)

    if (appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.PublicationsRSSFeed) {
      analyticsTracker.trackRssFeedOpened()
    }

    val settingsChanges = SettingsEvents.changes.hide()
    // The observer is itself the Disposable that is added to `disposables`. It uses
    // ON_ERROR_MISSING, so an error on the settings stream goes to RxJavaPlugins instead of being
    // handled. Each emission redraws every row of the adapter.
    val configChanged = io.reactivex.internal.observers.LambdaObserver<Boolean>({ adapter?.notifyDataSetChanged() }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
    settingsChanges.subscribe(configChanged)
    disposables.add(configChanged)

    // On a first attach `adapter` is still null, because onViewCreated builds it, so this
    // subscription is made only when an adapter survives from an earlier attach.
    adapter?.let { feedAdapter ->
      val moreDividerUpdated = io.reactivex.internal.observers.LambdaObserver<Pair<*, *>>({
        // flowBlockCount is used as the position of the row whose divider changes; with 4 flow
        // blocks, the holder at position 4 is updated. The lookup returns null when that row is
        // not laid out, and then nothing is done.
        val holder = recyclerView?.findViewHolderForAdapterPosition(feedAdapter.flowBlockCount)
        if (holder != null) {
          // The cast throws ClassCastException if a different holder type sits at that position.
          adapter?.updateHolderDivider(feedAdapter.flowBlockCount, holder as FeedViewHolder)
        }
      }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
      feedAdapter.headerUpdates.subscribe(moreDividerUpdated)
      disposables.add(moreDividerUpdated)
    }

    // Article updates from the event bus are delivered on the main-thread scheduler before the
    // matching row is refreshed.
    val articleUpdatedDisposable = EventBus
        .listen(ArticleEvent::class.java)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe { event: ArticleEvent ->
          refreshArticleItem(event.article)
        }
    // Lives until onDestroy, so article events keep refreshing rows across view recreation while
    // the fragment exists.
    disposables.add(articleUpdatedDisposable)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_home, container, false)
  }

  override fun onDestroyView() {
    // Detaching releases the adapter from the view being destroyed, since the fragment keeps the
    // same adapter in a field and reattaches it in the next onViewCreated.
    recyclerView?.adapter = null
    super.onDestroyView()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Disposes every subscription made in onAttach and onViewCreated at once.
    disposables.dispose()
  }

  override fun onNavigateUp() {
    recyclerView?.run {
      // Jumps straight to the top when the list is scrolled more than five screen heights down,
      // and animates otherwise. With a height of 1000 px, an offset of 6000 jumps and an offset of
      // 3000 scrolls smoothly.
      if (computeVerticalScrollOffset() > height * 5) {
        scrollToPosition(0)
      } else {
        smoothScrollToPosition(0)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    emptyStateTextSize = requireActivity().resources.getDimension(R.dimen.publications_title_small_font)
    emptyStatePadding = requireActivity().resources.getDimension(R.dimen.publications_title_large_font)
    // The tablet flag is passed both to the adapter and to the span lookup below, so both see the
    // same layout mode.
    feedLoaded = ScreenUtils.isTablet()
    bindViewModel()
    containerView = view.findViewById(R.id.home_open_onboarding_container)
    loadingStatusView = view.findViewById(R.id.home_loading_status_view)
    recyclerView = view.findViewById(R.id.recycler_view)
    swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
    swipeRefreshLayout?.setOnRefreshListener(KymCallbackAdapter(3, this))

    // requireNotNull throws IllegalArgumentException if the layout has no recycler_view.
    val context = requireNotNull(recyclerView?.context)

    // Built only once per fragment instance, so the constructor arguments are fixed by the first
    // view: the tablet flag, the tile binder and whether flow content is enabled. The flow flag is
    // the inverse of the condition that picks the empty feed in feedViewModel.
    if (adapter == null) {
      adapter = HomeFeedAdapter(
        feedLoaded,
        feedViewModel.value,
        if (!appConfiguration.oemBuildParams.alternateTiles) PublicationTileBinder(context, 0, 0)
        else AlternatePublicationTileBinder(context, 0, 0),
        this,
        !isNoFeed && appConfiguration.oemBuildParams.newsFeedApi != AppConfig.NewsFeedApi.None,
        FeedItemCallback(this)
      )
      // `adapter` is non-null here because it was assigned just above.
      adapter!!.dividerDecoration = PublicationItemsDividerItemDecoration(this)
    }

    val value = TypedValue()
    // With resolveRefs set to true, `value.data` holds the resolved integer, which becomes the
    // grid column count below. A value of 2 gives a two-column grid.
    context.resources.getValue(R.integer.rss_column_count, value, true)

    adapter?.let {
      if (it.headerEnabled) recyclerView?.let { RecyclerViews.setupForHeader(it) }

    }

    recyclerView?.run {
      val layoutManager = GridLayoutManager(context, value.data)
      val columnsScale =
        SpanSizeLookups.create(feedLoaded, requireNotNull(this@OemHomeFragment.adapter), value.data)
      layoutManager.spanSizeLookup = columnsScale
      this.layoutManager = layoutManager
      // Inside `run`, a plain `adapter` is the RecyclerView's property, so the fragment's adapter
      // has to be qualified with this@OemHomeFragment.
      adapter = this@OemHomeFragment.adapter
    }

    // The `!!` throws NullPointerException if the layout lacks sticky_header.
    val stickyHeader = view.findViewById<View>(R.id.sticky_header)!!
    StickySectionHeader(stickyHeader).run {
      bind(HomeSection.Type.RSS, this@OemHomeFragment)
      setExpanded(false)
      // 0 means no icon. The menu icon appears only when the count is above 1 and the toolbar type
      // is Sticky; a null count counts as 0, which gives no icon. The count is read once here, at
      // view creation.
      setMenuIcon(
        if ((viewModel.countLiveData.value ?: 0) <= 1 ||
          appConfiguration.oemBuildParams.homeToolbarType != AppConfig.HomeToolbarType.Sticky
        ) 0 else R.drawable.ic_menu_24dp
      )
    }

    val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
    val appbarLayout = view.findViewById<View>(R.id.appbar) as AppBarLayout

    // Read through the view model's configuration, while the rest of this method reads the
    // fragment's appConfiguration.
    val shouldHideToolbarEdit = viewModel.appConfiguration.oemBuildParams.hideEditButton
    val isLoggedIn = userSettings.isLoggedIn()

    val mastheadTitle = appbarLayout.findViewById<TextView>(R.id.toolbar_title)
    val mastheadLogoImage = appbarLayout.findViewById<ImageView>(R.id.toolbar_logo)

    if (appConfiguration.oemBuildParams.useBlackAndWhiteLogos) {
      mastheadLogoImage.setColorFilter(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorOnSecondary))
    }

    // In no-feed mode the logo is replaced by the "other issues" title, and a back arrow is added
    // further down.
    if (isNoFeed) {
      mastheadLogoImage.visibility = View.GONE
      mastheadTitle.setText(R.string.other_issues)
      mastheadTitle.visibility = View.VISIBLE
    } else {
      mastheadLogoImage.visibility = View.VISIBLE
      mastheadTitle.visibility = View.GONE
    }

    val toolbarEdit = toolbar.findViewById<TextView>(R.id.edit_button)
    // The edit button is shown only when the configuration allows it and the user is logged in. A
    // logged-out user never sees it, whatever the flag says.
    toolbarEdit.visibility = if (shouldHideToolbarEdit || !isLoggedIn) View.GONE else View.VISIBLE
    toolbarEdit.setOnClickListener(KymForwardOrOpenClickListener(this, 1))

    val offset = resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)

    // The masthead offset dimension is handed to the app bar listener, which gets every vertical
    // offset change of the app bar.
    appbarLayout.addOnOffsetChangedListener(OemHomeAppBarListener(this, offset))

    if (isNoFeed) {
      toolbar.navigationIcon = resources?.getDrawable(R.drawable.ic_arrow_back_white_24dp)
      toolbar.setNavigationOnClickListener(BackClickListener2(2, this))
    }

    // Toolbar behaviour is wired only when the adapter shows a header. Sticky makes the toolbar
    // follow scrolling with the sticky container, Fixed shows a menu button instead, and any other
    // type adds nothing.
    adapter?.let {
      if (it.headerEnabled) {
        when (appConfiguration.oemBuildParams.homeToolbarType) {
          AppConfig.HomeToolbarType.Sticky -> {
            val stickyContainer = view.findViewById<FrameLayout>(R.id.sticky_container)
            recyclerView?.addOnScrollListener(StickyToolbarScrollListener(toolbar, stickyContainer))
          }

          AppConfig.HomeToolbarType.Fixed -> {
            val menuButton = view.findViewById<ImageView>(R.id.toolbar_menu)
            menuButton.visibility = View.VISIBLE
            menuButton.setOnClickListener(DispatchingClickListener(2, this))
          }

          else -> {
          }
        }
      }
    }

    loadingStatusView?.run {
      // Click listener for the button of the loading status view.
      button?.setOnClickListener(KymBackOrRefreshClickListener(this@OemHomeFragment, 1))
    }

    view.findViewById<View>(R.id.icon_search).run {
      visibility = if (appConfiguration.oemBuildParams.enableSearchForCatalog) View.VISIBLE else View.GONE
      // The click listener is set even when search is disabled and the icon is hidden.
      setOnClickListener(ActionClickListener(this@OemHomeFragment, 1))
    }

    // In KYM builds the app bar shows the home web content inside the collapsing toolbar, hides
    // the expanded-toolbar margin and drops the library web view. The null check covers layouts
    // that do not contain that view.
    if (appConfiguration.appBuild.isKyoskoymas) {
      // KYM mode: the web view replaces the library header inside the app bar
      val kymAppbarLayout = requireView().findViewById<AppBarLayout>(R.id.appbar)
      requireView().findViewById<KyMWebViewerLayout>(R.id.webView).loadPageContent(PageContent.HOME)
      val collapsingToolbar = kymAppbarLayout.findViewById<View>(R.id.collapsing_toolbar_layout)
      collapsingToolbar.visibility = View.VISIBLE
      val expandedToolbarMargin = kymAppbarLayout.findViewById<View>(R.id.v_expanded_toolbar_margin)
      expandedToolbarMargin.visibility = View.GONE
      val myLibraryWebView = kymAppbarLayout.findViewById<View>(R.id.my_library_webView)
      if (myLibraryWebView != null) {
        kymAppbarLayout.removeView(myLibraryWebView)
      }
    }
    // Banners are added only in non-KYM builds. The `as BannerAd.BannerAdView?` casts let a null
    // pass but throw if findBanner returns a different non-null type.
    if (!appConfiguration.appBuild.isKyoskoymas) {
      // AdLib Banner Bottom
      (homeRouter.findBanner(BannerSection.HOME, BannerPosition.BOTTOM) as BannerAd.BannerAdView?)?.let { moduleData ->
        view.findViewById<FrameLayout>(R.id.banner_holder_bottom)
          .addView(
            advertisementViewBuilder.createView(
              requireActivity(),
              moduleData,
              BottomBannerCallback(view)
            )
          )
      }

      // Ad Lib Top banner
      (homeRouter.findBanner(BannerSection.HOME, BannerPosition.TOPFIXED) as BannerAd.BannerAdView?)?.let { moduleData ->
        view.findViewById<FrameLayout>(R.id.banner_holder).apply {
          // On tablets the top banner holder gets 16 dp of top padding before the banner view is
          // added.
          if (ScreenUtils.isTablet()) {
            setPadding(0, ScreenUtils.dpToPx(16), 0, 0)
          }
          addView(
            advertisementViewBuilder.createView(
              requireActivity(),
              moduleData,
              TopBannerCallback(view)
            )
          )
        }
      }
    }

    hotSpotButton = view.findViewById(R.id.hotSpot)
    val hotzoneListener = HotzoneListener(this)
    // The hotzone status subscription is stored in `disposables`, so it outlives this view until
    // onDestroy.
    disposables.add(hotzoneController.observeStatus { hotzoneListener.accept(it) })

    // When the screen was opened from a widget, it shows the widget collection at once. An empty
    // widget collection ID falls back to the home collection ID.
    if (args.getBoolean("from_widget", false)) {
      val collectionId = appConfiguration.oemBuildParams.widgetCollectionId.ifEmpty {
        appConfiguration.oemBuildParams.homeCollectionId
      }
      val collection = Collection().apply { this.collectionId = collectionId }
      pageController.showCollection(dialogRouter, null, collection, appConfiguration.oemBuildParams.publisherChannel)
    }

    // Home-opened analytics are sent only when a web analytics ID is configured.
    if (!appConfiguration.analyticsSettings.googleAnalyticsWebId.isNullOrEmpty()) {
      analyticsTracker.trackHomeOpened()
    }
  }

  /** Shows or hides the pull-to-refresh spinner while the hub gets ready. */
  fun setLoading(loading: Boolean) {
    swipeRefreshLayout?.isRefreshing = loading
  }

  override fun showPageMenu() {
    pageController.showMenu(dialogRouter, null)
  }

  /**
   * Only the NEWSPAPER and RSS headers react; every other section type is ignored.
   */
  override fun onSectionSelected(sectionId: HomeSection.Type, anchor: View) {
    when (sectionId) {
      HomeSection.Type.NEWSPAPER -> showNewspaperMenu(anchor)
      HomeSection.Type.RSS -> showChannelsOrCollections()
      else -> {}
    }
  }

  override fun onSectionItemClick(section: HomeSection.Type, itemSource: View, itemId: String?, date: Date?) {
    when (section) {
      HomeSection.Type.NEWSPAPER -> openNewspaper(section, itemId, date)
      // The videos item goes to the navigator's onFragmentReady with the dialog router; the item
      // ID and date are not used for that section.
      HomeSection.Type.VIDEOS -> navigationController2.onFragmentReady(dialogRouter)
      else -> Unit
    }
  }

  /**
   * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed. Each call
   * adds a new set. Two separate mapped streams are derived from the same hub LiveData: one for
   * the blocks and one for the empty or progress state.
   */
  override fun onHomeLoaded() {
    val feedViewModelForBlocks = viewModel
    feedViewModelForBlocks.hubLiveData.map(FeedBlocksMapper(feedViewModelForBlocks))
      .observe(viewLifecycleOwner, FeedBlocksObserver(this))
    val feedViewModelForState = viewModel
    feedViewModelForState.hubLiveData.map(FeedStateMapper(feedViewModelForState))
      .observe(viewLifecycleOwner, FeedStateObserver(this)::invoke)
    viewModel.stateLiveData.observe(viewLifecycleOwner, StatusObserver(this)::invoke)
    viewModel.countLiveData.observe(viewLifecycleOwner, MenuCountObserver(this)::invoke)
  }

  /**
   * This screen leaves these listener callbacks empty, so these events have no effect here.
   */
  override fun onNewspaperClick(newspaperInfo: NewspaperInfo) {
  }

  override fun onFeedSectionClick(section: HomeFeedSection) {

  }

  override fun onArticleSectionClick(sectionData: String?, article: Article) {

  }

  override fun onLoadingChanged(isLoading: Boolean) {

  }

  override fun onArticleAction(article: Article) {

  }

  override fun onArticleMenuClick(article: Article) {

  }

  override fun onArticleLongPress(article: Article) {

  }

  /**
   * When a service exists and article access is available, access is requested first. Its callback
   * redraws the row, and the result is handled on the main thread: success goes to
   * OpenArticleConsumer, while an error redraws the row again and shows a network error toast.
   * Without a service or access, the authorization screen opens instead.
   */
  override fun openArticle(article: Article, itemView: View?) {
    val service = serviceManager.service
    if (service != null && ArticleAccess.isAvailable(service)) {
      disposables.add(ArticleAccess.requestAccess(service, article) {
        refreshArticleItem(article)
      }
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(OpenArticleConsumer(this, article)) {
          refreshArticleItem(article)
          Toast.makeText(requireContext(), R.string.error_network_error, Toast.LENGTH_SHORT).show()
        })
    } else {
      pageController.showAuthorization(dialogRouter, false, false, null)
    }
  }

  override fun openArticleReader(article: Article) {
    // Passes the same lazily chosen feed that backs the adapter as the page set source for the
    // reader.
    pageController.showArticle(activityAsMain?.mainFragment, article = article, pageSetMap = feedViewModel.value)
  }

  /** A video card of the videos row was tapped. */
  override fun onArticleOpened(article: Article) = onVideoClick(article)

  /**
   * Records the play with the CAROUSEL source before the web video opens.
   */
  override fun onVideoClick(article: Article) {
    analyticsTracker.trackVideoPlay(article.video.videoId, article.baseLongArticleId, VideoEvent.Source.CAROUSEL)
    navigationController2.openWebVideo(dialogRouter, article)
  }

  override fun onPageSetMenuClick(pageSet: PageSet, anchor: View) {

  }

  override fun onSectionHeaderClick() {
  }

  fun showNewspaperMenu(anchor: View) {
    // The popup is shown first, and newspapers are filled in only when the view model already has
    // them; with null it stays as created.
    val popupMenu = NewspaperPopup(anchor.context, routerFragment, null)
    popupMenu.showAsDropDown(anchor)
    val newspaperInfos = viewModel.newspapers
    if (newspaperInfos != null) {
      popupMenu.setNewspapers(newspaperInfos)
    }
  }

  fun showChannelsOrCollections() {
    // For an RSS feed, the current channel IDs are passed under CHANNEL_CIDS, and a "channels"
    // result listener is registered before the picker opens. Otherwise a "collections" listener is
    // used. When dialogRouter is null, no listener is registered, but the screen is still
    // requested.
    if (viewModel.appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.PublicationsRSSFeed) {
      val bundle = Bundle()
      val selectedChannels = viewModel.rssFeedLiveData.value?.data

      if (selectedChannels != null) {
        bundle.putStringArrayList("CHANNEL_CIDS", ArrayList(selectedChannels))
      }

      dialogRouter?.let { it.setFragmentResultListener("channels", OemHomeSelectedCidLambda(this)) }

      pageController.showChannels(dialogRouter, bundle)

    } else {
      dialogRouter?.let { it.setFragmentResultListener("collections", OemHomeCollectionLambda(this)) }
      pageController.showCollections(dialogRouter, Bundle())

    }
  }

  /**
   * A null article means refreshing every row after the flow rows. With 12 items and a
   * totalFlowCount of 8, rows 8 to 11 are notified. For a real article, only an index from 1 to
   * size-1 is handled, so 0 and negative results are skipped. A laid-out FeedViewHolder is rebound
   * in place; any other case falls back to notifyItemChanged.
   */
  fun refreshArticleItem(article: Article?) {
    val bAdapter = adapter ?: return
    val oldBlocks = bAdapter.items
    val index =  if (article == null) {
      if (oldBlocks.size > bAdapter.totalFlowCount) {
        bAdapter.notifyItemRangeChanged(bAdapter.totalFlowCount, oldBlocks.size - bAdapter.totalFlowCount)
      }
      return
    } else {
      bAdapter.indexOfArticle(article)
    }

    if (index in 1 until oldBlocks.size) {
      val holder = recyclerView?.findViewHolderForAdapterPosition(index)
      if (holder is FeedViewHolder) {
        bAdapter.bindHolder(index, holder)
      } else {
        bAdapter.notifyItemChanged(index)
      }
    }
  }
}
