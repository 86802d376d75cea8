/*
 * Shows one article collection in a list that is backed by a CollectionViewModel. onCreateView
 * gets the view model factory, loads the collection named in the arguments and observes the title,
 * hub and publication state through handler objects. It also rebinds rows whenever an ArticleEvent
 * arrives from the service locator bus. Opening an article toggles read-later when the service
 * supports it, and otherwise goes to the issues screen. The other navigation goes through
 * pageController. The view fields are nulled in onDestroyView, so code that uses them has to
 * handle null.
 */
package com.evsanor.pressreader.android.oem.collection.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.article2.Article
import app.articles.BaseFeed
import app.articles.BookmarksFeed
import app.bookflow.IssueOpenHelper
import app.bookflow.OpenNewspaperHelper
import app.cache4.ServiceLocator
import app.collection.CollectionViewModel
import app.collectiondialog.ArticlePreviewState
import app.config.AppConfig
import app.config.DisplayUtils
import app.di3.AppInitializer
import approot.appRoot
import app.downloads.Resource
import app.events2.ArticleEvent
import app.feed.BaseArticleViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import app.router.NavigationBarController
import articles2.Comment
import articles2.HomeFeed
import articles2.PageSet
import articles2.isReadLaterAvailable
import articles2.toggleReadLater
import oem.hub.FeedAdapter
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import text.StringSplitUtil
import quareto.BackClickListener
import quareto.CollectionLoadedHandler
import quareto.OpenArticleTask
import quareto.RefreshClickListener
import quareto.StatusHandler
import quareto.TitleUpdateHandler
import quareto.ViewClickListener
import listeners.ArticleListener
import app.adapter.AdapterItem

/**
 * The ArticleListener callbacks for updates, selection, clicks and loading are empty here. Only
 * the open and dialog callbacks do any work.
 */
open class QuareToFragment : BaseFragment(), ArticleListener {

    var toolbar: Toolbar? = null
    var loadingStatusView: LoadingStatusView? = null
    var recyclerView: RecyclerView? = null
    var adapter: ArticleListAdapter? = null
    /**
     * This is passed as the feed to the article page that openArticlePreview opens. Nothing in
     * this class assigns it.
     */
    var juryInvitesSource: BookmarksFeed? = null
    lateinit var viewModel: CollectionViewModel
    /**
     * This is set in onCreateView only when AppInitializer has a component. Otherwise it stays
     * uninitialized and the view model lookup throws.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    val settings: AppConfig = appRoot.appConfiguration
    /**
     * Holds whether the device is a tablet, checked once when the fragment is constructed.
     */
    val useCompactLayout: Boolean = DisplayUtils.isTablet()

    override fun onArticleUpdated(
        cid: String?,
        article: Article
    ) {
    }

    override fun onArticleSelected(article: Article) {
    }

    override fun onArticleAdded(
        article: Article,
        comment: Comment?
    ) {
    }

    override fun onArticleAction(article: Article) {
    }

    override fun onPageSetClick(
        pageSet: PageSet,
        anchor: View
    ) {
    }

    override fun onSectionClick(section: HomeFeedSection) {
    }

    override fun onHeaderClick() {
    }

    override fun onLoadingChanged(loading: Boolean) {
    }

    override fun openArticle(
        article: Article,
        view: View?
    ) {
        val service = appRoot.serviceManager.service
        // When read-later is available, opening an article toggles its read-later state. The row
        // is refreshed when the toggle's callback runs, OpenArticleTask handles the result on the
        // main thread, and on error the row is refreshed again and a network error toast is shown.
        if (service != null &&  isReadLaterAvailable(service)) {
            subscription.add(toggleReadLater(service, article) { refreshArticle(article) }
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(OpenArticleTask(this, article)) {
                        refreshArticle(article)
                        Toast.makeText(requireContext(), R.string.error_network_error, Toast.LENGTH_SHORT).show()
                    })
            // Returning here skips the issues-screen fallback below.
            return
        }
        pageController.showIssues(activityAsMain?.fragment2, false, false, null)
    }

    override fun openArticleInPage(article: Article) {
        pageController.showArticleInPage(activityAsMain?.fragment2, article, null)
    }

    override fun openArticlePreview(article: Article) {
        pageController.openArticlePage(activityAsMain?.fragment2, null, article, juryInvitesSource, 350)
    }

    override fun showCollectionsDialog() {
        pageController.showCollections(activityAsMain?.fragment2, null)
    }

    override fun openNewspaper(newspaperInfo: NewspaperInfo) {
        // Orders the newspaper's issue with download and silent both set.
        OpenNewspaperHelper.orderIssue(
                activityAsBase,
                IssueOpenHelper.OpenOptions(newspaperInfo).apply {
                    this.download = true
                    this.silent = true
                },
                null,
                null
        )
    }

    open fun updateMenuVisibility(collectionsResource: Resource<HomeFeed>) {
        val menu = toolbar?.findViewById<ImageView>(R.id.collection_menu) ?: return
        // Any non-success resource hides the menu, and so does a success with an empty feed. The
        // !! throws if a success carries null data.
        menu.visibility = when (collectionsResource) {
            is Resource.Success -> if (collectionsResource.data!!.isNotEmpty()) View.VISIBLE else View.GONE
            else -> View.GONE
        }
    }

    open fun showCollectionPicker(view: View) {
        val arguments = Bundle()
        // When the hub state has no data, the dialog opens with empty arguments. Otherwise the
        // view model title goes in as COLLECTIONS_CID and the hub data as both the collection list
        // and the profile id.
        viewModel.hubState.value?.data?.let {
            arguments.putString(
                    "COLLECTIONS_CID",
                    viewModel.title
            )
            arguments.putParcelableArrayList("COLLECTIONS", it)
            arguments.putString("COLLECTIONS_PROFILE_ID", it.profileId)
        }
        // The listener is registered before the dialog is shown so that the "collections" result
        // is caught. The issue opens only when both the selected collection and its profile id
        // come back, and cid may be null.
        dialogRouter?.setFragmentResultListener("collections") { _: String, b: Bundle ->
            val cid = b.getString("COLLECTIONS_CID")
            val col = b.getParcelable<Collection>("SELECTED_COLLECTION")
            val profileId = b.getString("SELECTED_COLLECTION_PROFILE_ID")
            if (col != null && profileId != null) {
                pageController.openIssueFromCollection(dialogRouter, cid, col, profileId)
            }
        }
        pageController.showCollections(dialogRouter, arguments)
    }

    // Rebinds the item of the given article, or every item when no article is given.
    fun refreshArticle(a: Article?) {

        // Does nothing while the adapter is null.
        adapter?.run {
            val items = this.items
            if (a != null) {
                val index = findPosition(a)
                // Positions outside the current items are ignored.
                if (index in items.indices) {
                    val holder = recyclerView?.findViewHolderForAdapterPosition(index)
                    // A visible article holder is rebound in place. Otherwise the adapter is told
                    // the row changed, and it rebinds when the row is next shown.
                    if (holder is BaseArticleViewHolder<*>) {
                        bindHolder(index, holder)
                    } else  {
                        notifyItemChanged(index)
                    }
                }
            } else {
                // An empty list skips the range notification.
                if (items.size > 0)
                    notifyItemRangeChanged(0, items.size)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppInitializer.instance?.component?.let {
            viewModelProvider = it.viewModelFactoryProvider.get()
        }
        val view = inflater.inflate(R.layout.fragment_collection, container, false)
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[CollectionViewModel::class.java]
        // Without a COLLECTION argument, a new Collection with the id latest-news is loaded
        // instead.
        val collection = args.getParcelable<Collection>("COLLECTION") ?: Collection().apply {
            this.collectionId = "latest-news"
        }
        viewModel.load(collection, args.getString("COLLECTION_PROFILE_ID"), args.getString("CID"))
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed, even
        // though the fragment lives on.
        viewModel.titleState.observe(viewLifecycleOwner, Observer(CollectionLoadedHandler(this)))
        viewModel.hubState.observe(viewLifecycleOwner, Observer(StatusHandler(this)))
        viewModel.publicationsState.observe(viewLifecycleOwner, Observer(TitleUpdateHandler(this)))
        toolbar = view.findViewById(R.id.collection_toolbar)
        loadingStatusView = view.findViewById(R.id.collection_loading_status_view)
        recyclerView = view.findViewById(R.id.collection_recycler_view)
        toolbar?.let {
            val title = it.findViewById<TextView>(R.id.toolbar_title)
            // When the collection or its name is null, the title text becomes null.
            title.text = viewModel.collection?.name?.let { name -> StringSplitUtil.splitTitle('/', name, name) }
            // Offline mode hides the title and shows the logo in its place.
            it.findViewById<View>(R.id.toolbar_title)
                    .visibility = if (viewModel.isOffline()) View.GONE else View.VISIBLE
            it.findViewById<View>(R.id.collection_logo)
                    .visibility = if (viewModel.isOffline()) View.VISIBLE else View.GONE
            it.findViewById<View>(R.id.collection_back)
                    .setOnClickListener(BackClickListener(this))
        }
        loadingStatusView?.button?.setOnClickListener(RefreshClickListener(this))
        toolbar?.findViewById<ImageView>(R.id.collection_menu)?.apply {
            setOnClickListener(ViewClickListener(this@QuareToFragment))
        }
        // Every ArticleEvent rebinds the matching item on the main-thread scheduler.
        subscription.add(
                ServiceLocator.toObservable(ArticleEvent::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe({ event: ArticleEvent -> refreshArticle(event.article) })
        )
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view fields are nulled so the destroyed view hierarchy is not kept alive.
        OpenNewspaperHelper.clearDisposables()
        recyclerView = null
        loadingStatusView =  null
        toolbar = null
    }

    // Returns the list to its first item, scrolling differently when it is far down.
    override fun onNavigateUp() {
        recyclerView?.let {
            // Offsets beyond five list heights jump straight to the top, and shorter ones animate.
            // For example, with a height of 1000, an offset of 6000 jumps while 4000 scrolls
            // smoothly.
            if (it.computeVerticalScrollOffset() > 5 * it.height) {
                it.scrollToPosition(0)
            } else {
                it.smoothScrollToPosition(0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The home button is marked active each time the fragment resumes.
        appRoot.connection.setActiveButton(this, NavigationBarController.NavigationButton.HOME)
    }

    /**
     * Binds a feed as TopNews article previews through a FeedAdapter built with the same compact
     * flag, and loads its items as soon as it is constructed.
     */
    class ArticleListAdapter(private val compactMode: Boolean,
                             listener: ArticleListener,
                             feed: BaseFeed,
                             articlePreviewLayoutManager: PageSelector
    ) :
            ArticlePreviewState(
                    feed,
                    FeedAdapter(compactMode),
                    listener,
                    null,
                    articlePreviewLayoutManager,
                    ArticleViewMode.TopNews,
                    false,
                    null,
                    null,
                    null
            ) {

        override fun setSpans(result: List<AdapterItem>): List<AdapterItem> {
            // Compact mode sets every item's span to 1 in place. Otherwise the base span rule
            // applies.
            if (compactMode) {
                result.forEach {
                    it.span = 1
                }
                return result
            }
            return super.setSpans(result)
        }

        /** The page selector that picks each article's picture region. */
        var pageSelector: PageSelector
            get() = blockFactory
            set(value) {
                blockFactory = value
            }

        init {
            // No row is selected before the first page is loaded.
            selectedPosition = -1
            // Items load only after selectedPosition is reset.
            loadItems()
        }
    }
}
