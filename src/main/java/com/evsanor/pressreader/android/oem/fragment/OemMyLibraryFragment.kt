/*
 * Shows a library screen that lists downloaded issues and saved articles in one grid RecyclerView,
 * with optional banner ads above, below and between the fixed rows. The fragment builds a
 * DownloadedLibraryAdapter whose first rows are fixed (section headers, the downloaded block and
 * banners), and whose later rows are article items loaded from a read-later provider.
 * setupRecyclerView ties the adapter, its grid layout and a ToolbarScrollListener to the view, and
 * subscribes to view-model subjects so the header rows refresh when downloads or counts change.
 * Article events and read-later toggles go through refreshArticle, which rebinds or notifies one
 * row or the whole article range. onCreateView must run before onViewCreated, which rebuilds the
 * list only when the service changed or a reload was flagged.
 */
package com.evsanor.pressreader.android.oem.fragment

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.views.AdvertisementFramework
import app.collectiondialog.ArticlePreviewState
import articles2.Comment
import articles2.PageSet
import articles2.isReadLaterAvailable
import articles2.toggleReadLater
import app.ads.model.BannerAd
import app.ads.BannerPosition
import app.ads.BannerSection
import app.bookflow.IssueOpenHelper
import app.bookflow.OpenNewspaperHelper
import listitems.BookmarksItem
import app.catalog.items.EmptyItem
import app.cache4.ServiceLocator
import app.catalog.items.ArticleItem
import app.catalog.items.LibraryBannerItem
import app.catalog.items.LibrarySection
import oem.hub.FeedAdapter
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.fragment.BaseMyLibraryFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.pressreader.android.mylibrary.bindModel
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import app.ui2.PageContent
import app.di3.AppInitializer
import app.events2.ArticleEvent
import app.feed.BaseArticleViewHolder
import app.feed.SectionHeaderViewHolder
import grid.SpanSizeLookupFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.schedulers.Schedulers
import listeners.ArticleListener
import actions.LibraryActionListener
import app.adapter.AdapterItem
import app.article2.Article
import app.calrilor.handlers.NewspaperUtils
import app.listeners.PageSelector
import app.articles.ArticleDeleter
import app.articles.BaseFeed
import app.articles.CachedProvider
import app.articles.ReadLaterProviderFactory
import app.reading.ArticleViewMode
import app.di5.AppRoot
import app.router.NavigationBarController
import app.rx.subscribeLoggedObservable
import app.utils.clearItemDecorations
import app.handlers.MyLibraryViewModel
import views.setMargins
import java.util.Date
import kotlin.math.abs
import kotlin.math.min

class OemMyLibraryFragment : BaseMyLibraryFragment(), LibraryActionListener {

    /**
     * Hides and reveals the toolbar as the list scrolls, and swaps in a sticky bookmarks header
     * once the fixed rows at the top have scrolled away; the banner is pushed down by the toolbar
     * height while that header shows.
     */
    class ToolbarScrollListener(
        private val toolbar: Toolbar,
        private val stickyHeader: View,
        private val bannerView: View,
    ) : RecyclerView.OnScrollListener() {
        /**
         * Running sum of every dy seen, so it drifts with the total scroll since the listener was
         * added; it only picks the toolbar colour.
         */
        private var totalScrollY = 0
        private val scrollThreshold = DisplayUtils.dpToPx(16)

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            totalScrollY += dy
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            val viewHolderIndex = layoutManager.findFirstVisibleItemPosition()
            // the sticky header takes over once the item at position 2 has reached the top
            val viewHolderView = layoutManager.findViewByPosition(2)
            // True when position 2 is either not laid out (scrolled off) or has its top at or
            // above the list's top edge.
            val allItemsScrolled =
                !(viewHolderView != null && viewHolderView.top > 0)

            val needToShowStickyHeader = viewHolderIndex >= 2 && allItemsScrolled
            stickyHeader.isInvisible = !needToShowStickyHeader
            if (needToShowStickyHeader) {
                bannerView.setMargins(top = bannerView.context.resources.getDimensionPixelOffset(R.dimen.toolbar_height))
            } else {
                bannerView.setMargins(top = 0)
            }
            // While the sticky header is hidden, the toolbar follows the scroll; while it is
            // shown, the toolbar is left where it is.
            if (!needToShowStickyHeader) {
                val toolbarHeight = toolbar.height.toFloat()
                if (dy > 0) {
                    // Scrolling down moves the toolbar up by the same distance with no lower
                    // bound, so translationY can go past minus the toolbar height.
                    toolbar.translationY -= dy
                } else {
                    // On scrolling back up, an overshoot is first clamped to exactly the toolbar
                    // height, so the toolbar starts returning at once. Example: height 56,
                    // translationY -80, dy -10 gives -56 and then min(-46, 0) = -46.
                    if (abs(toolbar.translationY) > toolbarHeight) {
                        toolbar.translationY = -toolbarHeight
                    }
                    // min with 0 keeps the toolbar from moving below its resting place.
                    if (toolbar.translationY < 0) {
                        toolbar.translationY = min(toolbar.translationY - dy, 0f)
                    }
                    // Only updated on upward or zero scrolls: below 16 dp of total scroll the
                    // lighter colour is used, beyond it the variant.
                    toolbar.setBackgroundResource(
                        if (totalScrollY < scrollThreshold) R.color.colorSecondary else R.color.colorSecondaryVariant
                    )
                }
            }
        }
    }

    /**
     * Adapter whose item list starts with fixed rows (downloaded header, optional top banner,
     * downloaded block, optional inline banner, bookmarks header), followed by article rows loaded
     * from the provider; singleColumn forces every row to one span.
     */
    class DownloadedLibraryAdapter(
        private val singleColumn: Boolean,
        provider: BaseFeed,
        context: Context,
        listener: ArticleListener,
        private val downloadedViewModel: MyLibraryViewModel,
    ) : ArticlePreviewState(
        provider,
        FeedAdapter(singleColumn), listener, null,
        PageSelector(context, 0, 0),
        ArticleViewMode.Bookmarks, false, null, null,
        EmptyItem()
    ) {
        /**
         * Index of the first article row; everything before it is a fixed row that clearItems
         * keeps.
         */
        val footerStartPosition: Int
        /**
         * Index of the bookmarks section header, used to rebind its divider.
         */
        val bookmarksPosition: Int

        val downloadedHeaderPosition = 0

        init {
            // In the Kym layout no banner rows are inserted, so the positions below count no
            // banners either. If the two ever differ, both indices point at the wrong row.
            val countBanners = !AppRoot.instance.appConfiguration.appBuild.isKyoskoymas
            val banners = AppRoot.instance.listener
            // Number of banner rows that sit before the bookmarks header. With both banners
            // counted (2), rows are header 0, top banner 1, downloaded block 2, inline banner 3,
            // bookmarks header 4, so bookmarksPosition 4 and footerStartPosition 5; with none, 2
            // and 3.
            val downloadedSection =
                if (countBanners) banners.countBanners(
                    BannerSection.DOWNLOADED to BannerPosition.TOP,
                    BannerSection.DOWNLOADED to BannerPosition.INLINE
                ) else 0
            this.footerStartPosition = downloadedSection + 3
            this.bookmarksPosition = downloadedSection + 2

            items += AdapterItem(LibrarySection(LibrarySection.Type.DOWNLOADED))
            if (countBanners) {
                // A top banner is only added when findBanner returns one; a null result adds no
                // row.
                banners.findBanner(BannerSection.DOWNLOADED, BannerPosition.TOP).let {
                    (it as BannerAd.BannerAdView?)?.let { banner ->
                        items += AdapterItem(LibraryBannerItem(banner))
                    }
                }
            }
            items += AdapterItem(BookmarksItem(downloadedViewModel))
            if (countBanners) {
                banners.findBanner(BannerSection.DOWNLOADED, BannerPosition.INLINE).let {
                    (it as BannerAd.InlineBannerAd?)?.let { banner ->
                        items += AdapterItem(LibraryBannerItem(banner))
                    }
                }
            }
            items += AdapterItem(LibrarySection(LibrarySection.Type.BOOKMARKS))
            // -1 means no row starts out selected.
            selectedPosition = -1

            // loadItems runs after the fixed rows are added, so the article rows come after them.
            loadItems()
        }

        /**
         * Clearing (a failed or a new page load) removes the article rows only: the fixed rows,
         * the downloaded issues above all, stay, as the hub's fixed blocks do.
         */
        override fun clearItems() {
            // Drops rows from the end until only the fixed rows remain. Example:
            // footerStartPosition 3 and 10 items remove 7 rows.
            while (items.size > footerStartPosition) items.removeLast()
            leftovers.clear()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Routes the RecyclerView's own binding through bindHolder so that the header
            // refreshes below also run on normal binds; the cast assumes every holder this adapter
            // creates is a BaseArticleViewHolder.
            bindHolder(position, holder as BaseArticleViewHolder<*>)
        }

        /**
         * Binds as the base adapter does, then refreshes the two header rows whose look depends on
         * state outside the item itself.
         */
        override fun bindHolder(position: Int, holder: BaseArticleViewHolder<*>) {
            super.bindHolder(position, holder)
            if (position == downloadedHeaderPosition) {
                updateDownloadedHeader(holder)
            }
            if (position == bookmarksPosition) {
                updateBookmarksItem(holder)
            }
        }

        /**
         * In single-column mode every row takes one span; otherwise the base adapter picks spans.
         */
        override fun setSpans(result: List<AdapterItem>): List<AdapterItem> {
            if (singleColumn) {
                result.forEach {
                    it.setSpan(1)
                }
                return result
            }
            return super.setSpans(result)
        }

        // No load-more while binding: a threshold of 0 never prefetches.
        init { loadThreshold = 0 }

        /** Emits after every page load, when the rows that follow the bookmarks header may have changed. */
        val updates: io.reactivex.subjects.PublishSubject<Unit> = io.reactivex.subjects.PublishSubject.create<Unit>().also { subject ->
            completionCallback = Runnable { subject.onNext(Unit) }
        }

        /**
         * Shows the bookmarks header's bottom divider only when the next row is an article, in
         * multi-column mode. If the header is the last row, or the row at bookmarksPosition is not
         * the BOOKMARKS section, nothing changes.
         */
        fun updateBookmarksItem(holder: BaseArticleViewHolder<*>) {
            val items = items
            val section = items.get(bookmarksPosition).item
            if (!singleColumn && holder is SectionHeaderViewHolder && section is LibrarySection && section.type == LibrarySection.Type.BOOKMARKS) {
                val nextIndex = bookmarksPosition + 1
                val nextItem =
                    if (nextIndex < items.size) items.get(nextIndex).item else null
                val showBottomDivider = nextItem != null && nextItem is ArticleItem
                holder.setBottomDividerVisible(showBottomDivider)
            }
        }

        /**
         * Shows and enables the downloaded header's label only when the view model holds more
         * downloaded items than its count value. Example: count 4 with 6 items shows it; 4 with 4,
         * or either value null, hides it.
         */
        fun updateDownloadedHeader(holder: BaseArticleViewHolder<*>) {
            val items = items
            val section = items.get(downloadedHeaderPosition).item
            if (holder is SectionHeaderViewHolder && section is LibrarySection && section.type == LibrarySection.Type.DOWNLOADED) {
                val downloadedItems = downloadedViewModel.itemsSubject.value
                val enabled =
                    downloadedItems != null && downloadedViewModel.countSubject.value
                        ?.let { downloadedItems.size > it } ?: false
                holder.labelView.also {
                    with(it) {
                        isVisible = enabled
                        isEnabled = enabled
                    }
                }
            }
        }

    }


    /**
     * Built lazily in setupRecyclerView and replaced whenever a new provider is created.
     */
    private var libraryAdapter: DownloadedLibraryAdapter? = null

    /**
     * Set when the list must be rebuilt on the next onViewCreated: an article event arrived while
     * detached, or the user went to the downloaded see-all screen.
     */
    private var needsReload = false

    /**
     * The service id seen at the last setup; onViewCreated compares it with the current one to
     * decide on a rebuild.
     */
    private var serviceId: Long? = null

    /**
     * Read-later source for the article rows; it is replaced, not mutated, when the list is
     * rebuilt.
     */
    private var feedProvider: CachedProvider<*>

    private lateinit var viewModel: MyLibraryViewModel
    private lateinit var advertisementViewBuilder: AdvertisementFramework

    /**
     * Subscriptions to adapter and view-model updates; cleared before each resubscription so only
     * one set stays active.
     */
    private val adapterDisposables = CompositeDisposable()
    /**
     * Subscriptions tied to the view (article events and loading state), cleared in onDestroyView.
     */
    private val eventDisposables = CompositeDisposable()

    private var isTablet = false

    init {
        serviceId = NewspaperUtils.getService()?.id
        feedProvider = ReadLaterProviderFactory.createReadLaterProvider()
    }

    /**
     * Both lateinit fields are only set when the app component exists; onCreateView and
     * setupRecyclerView read them, so the component must be present before the view is created.
     */
    override fun onAttach(context: Context) {
        val component = AppInitializer.instance?.component
        if (component != null) {
            viewModel = component.createSessionManager()
            advertisementViewBuilder = component.reportProvider.get()
        }
        val appConfiguration = AppRoot.instance.appConfiguration
        activity?.let { activity ->
            val flags = appConfiguration.featureFlags
            // With bookmarks or favourites on, the screen is tracked as a collection screen;
            // otherwise as the plain library screen.
            if (flags.isBookmarksEnabled || flags.isFavouriteEnabled) {
                val collection = Collection.ALL()
                AppRoot.instance.uiTracker.trackCollectionScreen(activity, collection)
                AppRoot.instance.uiTracker.trackCollectionsScreen()
            } else {
                AppRoot.instance.uiTracker.trackLibraryScreen(activity)
            }
        }
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_oem_mylibrary, container, false)
        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)
        // The app bar and toolbar start hidden; only the Kym build shows the app bar again below.
        root.findViewById<AppBarLayout>(R.id.appbar).isVisible = false
        root.findViewById<View>(R.id.toolbar).isVisible = false

        recyclerView.setPadding(0, 0, 0, 0)


        val collapsingToolbarLayoutParams =
            recyclerView.layoutParams as CoordinatorLayout.LayoutParams
        // Removes any scrolling behaviour from the list, so it does not move with an app bar by
        // default.
        collapsingToolbarLayoutParams.behavior = null


        // The Kym build shows the app bar and a web view instead of the collapsing toolbar, and
        // gives the list a ScrollingViewBehavior so it sits below the app bar.
        if (AppRoot.instance.appConfiguration.appBuild.isKyoskoymas) {
            val appbar = root.findViewById<View>(R.id.appbar)
            appbar.isVisible = true
            val webViewerLayout = root.findViewById<View>(R.id.my_library_webView)
            webViewerLayout.isVisible = true
            root.findViewById<View>(R.id.collapsing_toolbar_layout).isVisible = false

            val recyclerViewParams =
                recyclerView.layoutParams as CoordinatorLayout.LayoutParams
            recyclerViewParams.behavior = AppBarLayout.ScrollingViewBehavior()
        }


        val stickyHeader = root.findViewById<View>(R.id.sticky_header)
        // The sticky header is a standalone bookmarks header bound with this fragment as listener;
        // its divider is hidden because no row follows it.
        val holder = SectionHeaderViewHolder(stickyHeader)
        holder.bindType(LibrarySection.Type.BOOKMARKS, this)
        holder.setBottomDividerVisible(false)


        isTablet = DisplayUtils.isTablet()


        val bannerHolder = root.findViewById<FrameLayout>(R.id.banner_holder)

        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        val toolbarActions = root.findViewById<ToolbarActionsView>(R.id.toolbar_actions)
        val stickyContainer = root.findViewById<View>(R.id.sticky_container)
        // false keeps the current provider; the adapter is created here only on the first call.
        setupRecyclerView(
            false,
            recyclerView,
            toolbar,
            toolbarActions,
            stickyContainer,
            bannerHolder
        )

        val listener = AppRoot.instance.listener

        // Cast to BannerAd.BannerAdView?, so a missing TOPFIXED banner gives null and nothing is
        // added.
        val topBanner = listener.findBanner(
            BannerSection.DOWNLOADED,
            BannerPosition.TOPFIXED
        ) as BannerAd.BannerAdView?

        if (topBanner != null) {
            bannerHolder.addView(
                advertisementViewBuilder.createView(
                    requireActivity(),
                    topBanner,
                    { _, bottom ->
                        recyclerView.setMargins(
                            top = DisplayUtils.dpToPx(bottom)
                        )
                        bannerHolder.setMargins(top = 0)
                    }
                )
            )
        }
        val footerBanner = listener.findBanner(
            BannerSection.DOWNLOADED,
            BannerPosition.BOTTOM
        ) as BannerAd.BannerAdView?
        if (footerBanner != null) {
            val bottomHolder = root.findViewById<FrameLayout>(R.id.banner_holder_bottom)

            bottomHolder.addView(
                advertisementViewBuilder.createView(
                    requireActivity(),
                    footerBanner,
                    { _, bottom ->
                        recyclerView.setPadding(
                            recyclerView.paddingStart,
                            recyclerView.paddingTop,
                            recyclerView.paddingEnd,
                            DisplayUtils.dpToPx(bottom)
                        )
                    }
                )
            )
        }
        // Article events are handled on the main thread. While the fragment is detached, the row
        // is not refreshed but a full rebuild is flagged for the next onViewCreated.
        val disposable = ServiceLocator.toObservable(ArticleEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { articleEvent ->
                if (isAdded) {
                    refreshArticle(articleEvent.article)
                } else {
                    needsReload = true
                }
            }

        eventDisposables.add(disposable)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        OpenNewspaperHelper.clearDisposables()
        // Also disposes the loading-state subscriptions that each setupRecyclerView call added.
        eventDisposables.clear()
        adapterDisposables.clear()
    }

    override fun onNavigateUp() {
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.let { recyclerView ->
            if (recyclerView.computeVerticalScrollOffset() > recyclerView.height * 5) {
                recyclerView.scrollToPosition(0)
            }else{
                recyclerView.smoothScrollToPosition(0)
            }
        }
    }

    fun onVisibilityChanged(visible: Boolean) {

    }

    override fun onResume() {
        super.onResume()
        AppRoot.instance.connection.setActiveButton(this, NavigationBarController.NavigationButton.MY_LIBRARY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // serviceId was first read in init, so on a first view with the same service and no
        // pending reload, the setup done in onCreateView is kept.
        val prevServiceId = serviceId
        val newServiceId = NewspaperUtils.getService()?.id
        serviceId = newServiceId
        if (prevServiceId != newServiceId || needsReload) {
            needsReload = false
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            val toolbarActions = view.findViewById<ToolbarActionsView>(R.id.toolbar_actions)
            val stickyContainer = view.findViewById<View>(R.id.sticky_container)
            val bannerHolder = view.findViewById<View>(R.id.banner_holder)
            // true replaces the provider and the adapter, so the article rows are loaded again for
            // the new service.
            setupRecyclerView(
                true,
                recyclerView,
                toolbar,
                toolbarActions,
                stickyContainer,
                bannerHolder
            )
        }
        // A fresh PageSelector with the current view's context is set each time the view is
        // created, including on an adapter that outlived an old view.
        libraryAdapter?.blockFactory = PageSelector(view.context, 0, 0)

        val webViewerLayout = view.findViewById<KyMWebViewerLayout>(R.id.my_library_webView)
        // The web view only exists in the Kym layout, hence the safe call.
        webViewerLayout?.loadPageContent(PageContent.LIBRARY)

    }

    override fun openNewspaper(newspaperInfo: NewspaperInfo) {
        OpenNewspaperHelper.orderIssue(
            activityAsBase,
            IssueOpenHelper.OpenOptions(newspaperInfo).apply {
                keepPosition = true
                skipPreview = true
            },
            null,
            null
        )
    }

    override fun onSectionClick(type: LibrarySection.Type, view: View) {

    }

    override fun openPageController() {
        pageController.showPageController(dialogRouter, null)
    }

    override fun onSectionSelected(section: HomeFeedSection) {

    }

    override fun onArticleOpen(article: Article) {
        pageController.showArticle(dialogRouter, null, article, feedProvider)
    }

    override fun onArticleEvent(event: String?, article: Article) {

    }

    override fun onArticleInfo(article: Article) {

    }

    override fun openArticleInPages(article: Article) {
        pageController.openArticleInPages(activityAsMain?.mainFragment, article, null)
    }

    override fun onSeeAllClick(
        type: LibrarySection.Type,
        view: View,
        itemCount: String?,
        date: Date?
    ) {
        // Only DOWNLOADED opens a screen; it also flags a rebuild, so coming back shows the list
        // reloaded.
        when(type) {
            LibrarySection.Type.DOWNLOADED -> {
                needsReload = true
                AppRoot.instance.report.openBookshelfSeeAll(routerFragment)
            }
            LibrarySection.Type.BOOKMARKS -> {
            }
            else -> {}
        }
    }

    override fun onArticleRemoved(article: Article) {

    }

    /**
     * When the service supports read later, toggles the article. In the toggle's callback, an
     * article left with no ids is removed from the provider on the io scheduler; on both success
     * and error the row is refreshed, and an error also shows a network toast. Without read later,
     * the issues screen opens instead.
     */
    override fun onArticleClick(article: Article, view: View?) {
        val serviceManager = AppRoot.instance.serviceManager
        val service = serviceManager.getService()
        if (service != null && isReadLaterAvailable(service)) {
            toggleReadLater(service, article) {
                if (article.ids.isEmpty()) {
                    SingleFromCallable(
                        ArticleDeleter(feedProvider, article)
                    )
                        .subscribeOn(Schedulers.io())
                        .subscribeLoggedObservable()
                }
                refreshArticle(article)
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { refreshArticle(article) },
                    {
                        refreshArticle(article)
                        context?.let { ctx ->
                            Toast.makeText(ctx, R.string.error_network_error, Toast.LENGTH_SHORT).show()
                        }
                    }
                )
        } else {
            AppRoot.instance.report.showIssues(dialogRouter, false, false, null);
        }
    }

    override fun onArticleAction(article: Article, comment: Comment?) {
    }

    override fun onPageSetMenu(pageSet: PageSet, anchor: View) {

    }

    override fun onRefresh() {

    }

    /**
     * Binds the list to the adapter: swaps in a new provider and adapter when isNewProvider is
     * true, subscribes the header refreshes, then sets the column count, span lookup, scroll
     * listener and adapter.
     */
    fun setupRecyclerView(
        isNewProvider: Boolean,
        recyclerView: RecyclerView,
        toolbar: Toolbar,
        toolbarActions: ToolbarActionsView,
        stickyContainer: View,
        bannerHolder: View
    ) {

        if (isNewProvider) {
            feedProvider = ReadLaterProviderFactory.createReadLaterProvider()
        }

        viewModel.let {
            toolbarActions.bindModel(it)
            // This subscription is tied to the current view and disposed when the view is
            // destroyed.
            it.loadingSubject.subscribe { isShown ->
                bannerHolder.apply {
                    if (isShown) {
                        setMargins(
                            top = context.resources.getDimensionPixelOffset(R.dimen.toolbar_height)
                        )
                        toolbarActions.isVisible = true
                    } else {
                        setMargins(top = 0)
                        toolbarActions.isVisible = false
                    }
                }
            }.also { disposable -> eventDisposables.add(disposable) }
        }
        // A new adapter is needed on the first call and whenever the provider was replaced, since
        // the adapter reads from the provider it was built with.
        if (libraryAdapter == null || isNewProvider) {
            libraryAdapter = DownloadedLibraryAdapter(
                isTablet,
                feedProvider,
                recyclerView.context,
                this@OemMyLibraryFragment,
                viewModel
            )
        }
        // Drops the old adapter's subscriptions before subscribing to the current one.
        adapterDisposables.clear()
        libraryAdapter?.let { recyclerViewAdapter ->
            val bookmarksUpdateDisposable = recyclerViewAdapter.updates.subscribe {
                val holder = recyclerView.findViewHolderForAdapterPosition(
                    recyclerViewAdapter.bookmarksPosition
                )
                if (holder != null) {
                    libraryAdapter?.updateBookmarksItem(
                        holder as BaseArticleViewHolder<*>
                    )
                }
            }
            adapterDisposables.add(bookmarksUpdateDisposable)

            // Each new downloads list refreshes the downloaded header's label, again only when its
            // holder is on screen.
            viewModel.itemsSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val holder = recyclerView.findViewHolderForAdapterPosition(
                        recyclerViewAdapter.downloadedHeaderPosition
                    )
                    if (holder != null) {
                        libraryAdapter?.updateDownloadedHeader(
                            holder as BaseArticleViewHolder<*>
                        )
                    }

                }.also {
                    adapterDisposables.add(it)
                }


            // The label depends on both the list and the count, so a count change refreshes it
            // too.
            viewModel.countSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val holder = recyclerView.findViewHolderForAdapterPosition(
                        recyclerViewAdapter.downloadedHeaderPosition
                    )
                    if (holder != null) {
                        libraryAdapter?.updateDownloadedHeader(
                            holder as BaseArticleViewHolder<*>
                        )
                    }
                }.also {
                    adapterDisposables.add(it)
                }
        }

        // Reads the column count from an integer resource; the raw value lands in typedValue.data.
        val typedValue = TypedValue().also {
            recyclerView.resources.getValue(R.integer.rss_column_count, it, true)
        }
        recyclerView.clearItemDecorations()

        recyclerView.addOnScrollListener(
            ToolbarScrollListener(toolbar, stickyContainer, bannerHolder)
        )
        // The same column count is given to the grid and to the span lookup, so span sizes match
        // the grid width.
        val gridLayoutManager = GridLayoutManager(recyclerView.context, typedValue.data)
        libraryAdapter?.let {
            gridLayoutManager.spanSizeLookup = SpanSizeLookupFactory.create(
                isTablet,
                it,
                typedValue.data
            )
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = libraryAdapter
    }

    /**
     * Updates the row showing the article, or all article rows when article is null.
     */
    fun refreshArticle(article: Article?) {
        val adapter = libraryAdapter ?: return
        val items = adapter.items
        if (article != null) {
            val index = adapter.indexOfArticle(article)
            // Index 0 (the downloaded header) and anything outside the item list are skipped.
            if (index in 1 until items.size) {
                val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
                val holder = recyclerView?.findViewHolderForAdapterPosition(index)
                // With no bound holder of the right type (including off-screen rows, where the
                // holder is null), the adapter is asked to rebind later; otherwise the visible
                // holder is rebound at once.
                if (holder !is BaseArticleViewHolder<*>) {
                    adapter.notifyItemChanged(index)
                } else {
                    adapter.bindHolder(index, holder)
                }
            }
        } else {
            val itemCount = items.size
            val footerStartPosition = adapter.footerStartPosition
            // Only the article rows after the fixed block are notified. Example: 10 items and
            // footerStartPosition 3 notify 7 rows starting at 3.
            if (itemCount > footerStartPosition) {
                adapter.notifyItemRangeChanged(footerStartPosition, itemCount - footerStartPosition)
            }
        }
    }

}
