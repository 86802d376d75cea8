/*
 * Shows the home feed as a list of article cards, wiring a view model, a swipe-to-refresh layout
 * and a collections adapter into the flow fragment base. onCreate gets the view model factory and
 * restores saved scroll data, and onCreateView inflates the layout and keeps its binding.
 * onViewCreated starts the lifecycle-bound collectors before building the adapter. The position,
 * title and pixel offset of the first visible card are written in onSaveInstanceState and read
 * back in the next onCreate. Launch arguments decide whether an injected article id is passed to
 * the feed's data provider.
 */
package com.evsanor.pressreader.android.flow.homefeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.articles.HomeFeedDataProvider
import app.bookmarks.Bookmarks
import app.collectiondialog.BaseCollectionsAdapter
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.theborneopost.android.R
import databinding.HomeFeedBinding
import app.di5.AppRoot
import app.homefeed2.HomeFeedListenerWrapper
import app.homefeed2.HomeFeedNavigationCollector
import app.homefeed2.HomeFeedRefreshListener
import app.homefeed2.HomeFeedResumedCollector
import app.homefeed2.HomeFeedTouchListener
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.listeners.PageSelector
import app.menu.MenuItem2
import app.reading.ArticleViewMode
import app.utils.ViewVisibility

open class HomeFeedFragment : FlowFragment() {
    /**
     * Assigned in onCreate. The viewModels delegate reads it lazily on first access to viewModel,
     * so viewModel must not be touched before onCreate has run.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Adds nothing: the parent's list is returned as is.
     */
    override val menuItems: ArrayList<MenuItem2>
        get() {
            val result = super.menuItems
            return result
        }
    override val flowType = ArticleViewMode.TopNews

    val viewModel: HomeFeedViewModel by viewModels { viewModelProvider }
    /**
     * These aliases return the same view model instance and flowType; they create nothing new.
     */
    val homeFeedViewModel: HomeFeedViewModel get() = viewModel
    val mode: ArticleViewMode get() = flowType

    /**
     * Set in onCreateView and null before then, so every use goes through safe calls.
     */
    var binding: HomeFeedBinding? = null

    /**
     * The defaults mean nothing was restored: offset 0, position -1 for no visible item, and an
     * empty id. They are overwritten only in onCreate when a saved state exists.
     */
    var scrollOffset = 0
    var scrollPosition = -1
    var scrollArticleId: String? = ""
    /**
     * Read once from the fragment arguments on first use. It is null when there are no arguments
     * or the key is absent.
     */
    private val injectedArticleId: String? by lazy {
        arguments?.getString(ARTICLE_ID_KEY)
    }
    /**
     * False when the arguments or the key are missing. When true, setupFeed ignores
     * injectedArticleId.
     */
    private val fromWidget: Boolean by lazy {
        arguments?.getBoolean(FROM_WIDGET_KEY, false) ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()
        // Restore scroll position
        if (null != savedInstanceState) {
            // If a key was not saved, for example because there was no layout manager at save
            // time, getInt yields 0 and getString yields null, replacing the defaults above.
            scrollPosition = savedInstanceState.getInt(
                HOME_FEED_SCROLL_POSITION
            )
            scrollArticleId = savedInstanceState.getString(
                HOME_FEED_SCROLL_ARTICLE_ID
            )
            scrollOffset = savedInstanceState.getInt(
                HOME_FEED_SCROLL_OFFSET_POSITION
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.article_flow_home_feed_fragment, container, false)
        binding = HomeFeedBinding.bind(view)
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The cast targets a nullable type, so a missing recycler view or layout manager gives
        // null and no scroll keys are saved.
        val linearLayoutManager = recyclerView?.layoutManager as LinearLayoutManager?
        val bundle = Bundle()
        if (linearLayoutManager != null) {
            // This returns -1 when no item is visible; no article is then looked up and no offset
            // is stored.
            val position = linearLayoutManager.findFirstVisibleItemPosition()
            val article = if (position != -1) adapter.getArticleAt(position) else null
            // The value saved under the article id key is the card's title, or an empty string
            // when no article was found.
            val articleId = article?.title ?: ""
            bundle.putInt(HOME_FEED_SCROLL_POSITION, position)
            bundle.putString(HOME_FEED_SCROLL_ARTICLE_ID, articleId)
            val topView = if (position != -1) linearLayoutManager.findViewByPosition(position) else null
            if (topView != null) {
                // This is the pixel top of the first visible card relative to the list. A card
                // scrolled 120 px above the top stores -120, so the list can be restored mid-card.
                bundle.putInt(HOME_FEED_SCROLL_OFFSET_POSITION, topView.top)
            }
        }

        // The scroll keys are merged into outState before the parent saves its own state.
        outState.putAll(bundle)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchView.apply {
            setIconifiedByDefault(false)
        }
        ViewVisibility.hide(homeIcon)
        searchView.setIconifiedByDefault(false)
        // The refresh listener receives the layout itself; the spinner it starts is cleared by the
        // state collector below.
        binding?.content?.swipeRefreshLayout?.let { swipeRefreshLayout ->
            swipeRefreshLayout.setOnRefreshListener(
                HomeFeedRefreshListener(swipeRefreshLayout, this)
            )
        }
        // Collects the view model's state and events while the view is resumed
        viewModel.apply {
            val stateFlow = uiState
            val stateOwner = viewLifecycleOwner
            stateOwner.lifecycleScope.launch {
                // repeatOnLifecycle cancels collection when the view drops below RESUMED and
                // starts it again on the next resume.
                stateOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    stateFlow.collect {
                        // Any emitted state, whatever its content, ends the refresh animation.
                        binding?.content?.swipeRefreshLayout?.isRefreshing = false
                    }
                }
            }
            // The service state reaches the feed's data provider (HomeFeedResumedCollector).
            stateOwner.lifecycleScope.launch { HomeFeedResumedCollector(stateOwner, stateFlow, this@HomeFeedFragment).collect() }
            val eventsOwner = viewLifecycleOwner
            // Each action is delivered once, so the one collector both rebuilds the menu and handles
            // it (refresh, scroll to the last token: HomeFeedNavigationCollector).
            eventsOwner.lifecycleScope.launch {
                eventsOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // onEach runs before each action is passed on, so the options menu is
                    // invalidated ahead of the navigation collector's handling.
                    HomeFeedNavigationCollector(eventsOwner, viewActions.onEach {
                        activity?.invalidateOptionsMenu()
                    }, this@HomeFeedFragment).collect()
                }
            }
        }

        // Builds and attaches a new adapter each time the view is created.
        setupFeed()

        // When catalog search is disabled, the search text cannot take focus, and touches on it go
        // to HomeFeedTouchListener.
        if (!viewModel.appConfiguration.oemBuildParams.enableSearchForCatalog) {
            searchView.textView.apply {
                isFocusable = false
                isFocusableInTouchMode = false
                setOnTouchListener(HomeFeedTouchListener(this@HomeFeedFragment))
            }
        }
    }

    fun setupFeed() {
        adapter = createAdapter(
            HomeFeedDataProvider(if (fromWidget) null else injectedArticleId),
            HomeFeedListenerWrapper(internalListener),
            flowViewModel.bookmarks,
            flowViewModel.articlePreviewLayoutManager,
            flowType,
            Runnable { activity?.invalidateOptionsMenu() }
        )
        recyclerView?.adapter = adapter
        // Lets the overscroll effect show even when the content is shorter than the list.
        recyclerView?.overScrollMode = View.OVER_SCROLL_ALWAYS
        ViewVisibility.show(menuNav)
    }

    /**
     * Passes its arguments to BaseCollectionsAdapter unchanged and in the same order.
     */
    fun createAdapter(
        provider: HomeFeedDataProvider,
        listener: HomeFeedListenerWrapper,
        bookmarks: Bookmarks?,
        layoutManager: PageSelector,
        mode: ArticleViewMode,
        action: Runnable?
    ) = BaseCollectionsAdapter(
        provider,
        listener,
        bookmarks,
        layoutManager,
        mode,
        action
    )

    companion object {
        // These private keys are used only by onSaveInstanceState and onCreate.
        private const val HOME_FEED_SCROLL_POSITION = "HomeFeedFragment.Home_feed_scroll_position"
        private const val HOME_FEED_SCROLL_ARTICLE_ID =
            "HomeFeedFragment.Home_feed_scroll_article_id"
        private const val HOME_FEED_SCROLL_OFFSET_POSITION =
            "HomeFeedFragment.Home_feed_scroll_offset"
        // Public keys that a caller sets in the fragment arguments; injectedArticleId and
        // fromWidget read them lazily.
        const val ARTICLE_ID_KEY = "HomeFeedFragment.inject_article_id"
        const val FROM_WIDGET_KEY = "HomeFeedFragment.from_widget"
    }
}
