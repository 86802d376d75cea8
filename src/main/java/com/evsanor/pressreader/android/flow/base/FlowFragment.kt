/*
 * Base screen for an article flow: it inflates a layout with a toolbar, search box, list and an
 * optional bottom tool bar, and lays the list out as a two-span grid whose row widths come from
 * the adapter's items. Each time scrolling settles, the visible article cards are measured into
 * reading-map data for a ReadingMapHelper. That helper is created in onAttach, paused and resumed
 * with the fragment, and released in onDestroyView. In SmartFlow mode the settled article is also
 * pushed to the router and to an issue page preview; in TopNews mode the last visible feed label
 * is sent to the server. Subclasses must set adapter before the list lays out, because the span
 * lookup, the scroll handler and the language switch all read it.
 */
package com.evsanor.pressreader.android.flow.base

import app.articles.HomeFeedDataProvider
import readingmap.ReadingMapStats as AnalyticsDeviceInfo
import readingmap.ReadingMapData
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listeners.ArticleListener
import articles.FlowFragmentHost
import app.catalog.items.ArticleItem as ArticleCardView
import app.catalog.items.ArticleGroupModel
import app.collectiondialog.ArticlePreviewState
import app.collectiondialog.PageSliderClickListener
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.flow.IssueTextFragment
import com.evsanor.pressreader.android.flow.SearchResultsFragment
import search.SearchParams
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.RecyclerViewEx
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import app.config.DisplayUtils
import decoration.ItemSpacing
import app.di5.AppContainer
import app.collections.FontSizeBottomSheet
import app.cache4.ServiceLocator
import app.dialog2.AdapterRefreshRunnable
import app.dialog2.FlowFragmentClickListener
import app.dialog2.FlowViewModel
import app.dialog2.NavigationClickListener
import app.dialog2.NoOpClickListener
import app.dialog2.TranslationDisclaimerClickListener
import app.dialog2.TranslationLabelUpdater
import java.io.IOException
import java.util.Locale
import app.library.LibraryItem
import app.listeners.FlowScrollListener
import app.listeners.TextStyles
import app.logging.Logger2
import app.menu.MenuItem2
import app.article2.Article
import network.DownloadUtils
import app.ui2.ThemedListPopup
import app.reading.ActionClickListener
import app.reading.ArticleLanguageHost
import app.reading.ArticleViewMode
import app.reading.DismissClickListener
import app.reading.MultiActionClickListener
import readingmap.ReadingMapHelper
import app.rx.subscribeLogged
import io.reactivex.android.schedulers.AndroidSchedulers
import app.translate.settings.SettingsClickListener
import app.events2.ToolbarItem
import app.services.resources.TranslationList.Language

/**
 * articleViewMode only forwards flowType, so every mode check in this class depends on what
 * flowType returns.
 */
abstract class FlowFragment : BaseFragment(), ArticleLanguageHost, FlowFragmentHost {

    /**
     * The lateinit views are bound in onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var toolbar: Toolbar
    protected lateinit var menuNav: ImageView
    lateinit var homeIcon: ImageView
    protected lateinit var searchView: SearchView
    protected lateinit var spinner: TextView
    protected lateinit var titleCurrentPosition: TextView
    internal lateinit var translationDisclaimer: View
    internal lateinit var bottomBar: View
    /**
     * Set to true only by setBackArrow; the search close listener calls onClear only while it is
     * true.
     */
    protected var backArrowShown: Boolean = false
    val appSettings: AppConfig = AppContainer.getInstance().appConfiguration
    var recyclerView: RecyclerViewEx? = null
    /**
     * Not assigned in this class, so a subclass must set it before the first layout or scroll
     * callback runs.
     */
    internal lateinit var adapter: ArticlePreviewState
    lateinit var layoutManager: GridLayoutManager
    /**
     * Non-null asserted, so any call made while the view model's articleListener is null throws.
     */
    val internalListener: ArticleListener get() = flowViewModel.articleListener!!
    /**
     * Together with lastVisiblePosition, this holds the visible range handled at the last scroll
     * settle, so a settle on the same range does no repeat work.
     */
    private var firstVisiblePosition: Int = 0
    private var lastVisiblePosition: Int = 0

    /**
     * May never be assigned; layoutChangeListener checks isInitialized first, but reading
     * optionsDialog before assignment throws.
     */
    lateinit var actionWindow: ThemedListPopup
    val optionsDialog: ThemedListPopup get() = actionWindow
    lateinit var mReadingMapHelper: ReadingMapHelper
    var readingSession: LibraryItem? = null

    /**
     * Scoped to the parent fragment, so the model is shared with the parent and its other
     * children; requireParentFragment throws if this fragment is not nested.
     */
    val flowViewModel by viewModels<FlowViewModel>({ requireParentFragment() })

    /**
     * Reads the language code that setLanguageListener writes into the adapter's data source.
     */
    final override val translatedLanguageIso: String? get() = adapter.dataSource.language

    val articleViewMode: ArticleViewMode? get() = flowType

    /**
     * The item is posted on the ServiceLocator bus with a null second argument; the Listen menu
     * item sends the Radio kind.
     */
    fun postTranslationEvent(kind: ToolbarItem.ItemKind) {
        ServiceLocator.post(ToolbarItem(kind, null))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each mode gets its own analytics label, all with the same count of 1; SmartFlow,
        // TextView and a null mode fall through to "Articles".
        val analyticsDeviceInfo = when (articleViewMode) {
            ArticleViewMode.Bookmarks -> AnalyticsDeviceInfo("Bookmarks", 1)
            ArticleViewMode.TopNews -> AnalyticsDeviceInfo("Topnews", 1)
            ArticleViewMode.Search -> AnalyticsDeviceInfo("Search", 1)
            else -> AnalyticsDeviceInfo("Articles", 1)
        }
        val searchProvider = AppContainer.getInstance().searchProvider.get()
        // The start time is set here and set again after every scroll settle, so each reading-map
        // period begins at the last settle.
        mReadingMapHelper = ReadingMapHelper(searchProvider, analyticsDeviceInfo).also {
            it.startTime = System.currentTimeMillis()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.article_flow_default_fragment, container, false)
    }

    /**
     * Undoes onViewCreated: it removes the layout listener, releases the helper, detaches the
     * adapter from the list and clears the text-scale subscription.
     */
    final override fun onDestroyView() {
        super.onDestroyView()
        view?.removeOnLayoutChangeListener(layoutChangeListener)

        mReadingMapHelper.release()
        recyclerView?.adapter = null
        subscription.clear()
    }


    /**
     * The helper is paused and resumed in step with the fragment's own lifecycle.
     */
    final override fun onPause() {
        super.onPause()
        mReadingMapHelper.pause()
    }

    final override fun onResume() {
        super.onResume()
        mReadingMapHelper.resume()
    }

    /**
     * A non-empty query is cleared without submitting and the back press is consumed; with an
     * empty query it returns false so the caller handles back.
     */
    final override fun handleBack(): Boolean {
        if (!TextUtils.isEmpty(searchView.query)) {
            searchView.setQuery(null, false)
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        titleCurrentPosition = toolbar.findViewById(R.id.title_current_position)
        spinner = toolbar.findViewById(R.id.toolbar_spinner)
        recyclerView = view.findViewById(R.id.list)
        homeIcon = view.findViewById(R.id.homeIcon)
        menuNav = view.findViewById(R.id.menu)
        searchView = view.findViewById(R.id.articleFlowSearchView)
        translationDisclaimer = view.findViewById(R.id.translation_disclaimer)
        bottomBar = view.findViewById(R.id.bottom)
        // Zero insets and padding let the toolbar content start at the very edge.
        toolbar.setContentInsetsAbsolute(0, 0)
        toolbar.setPadding(0, 0, 0, 0)

        // The tint view made by the search view is hosted in its own parent container.
        view.findViewById<ViewGroup>(R.id.search_tint_parent).addView(searchView.createTintView())

        // The hint text depends on whether interest search is turned on in the feature flags.
        if (AppContainer.getInstance().appConfiguration.featureFlags.isInterestSearchEnabled) {
            searchView.setHint(view.resources.getString(R.string.publications_stories_interests))
        } else {
            searchView.setHint(view.resources.getString(R.string.publications_stories))
        }

        // setBackArrow runs later in this method, so once the view is set up closing the search
        // calls onClear.
        searchView.setListener(object : SearchView.CloseListener() {
            override fun onClose() {
                if (backArrowShown) {
                    internalListener.onClear()
                }
            }
        })

        // Only SmartFlow and TextView keep the bottom tool bar; other modes hide it, which also
        // skips the bar measuring listener further down.
        if (articleViewMode == ArticleViewMode.SmartFlow || articleViewMode == ArticleViewMode.TextView) {
            view.findViewById<View>(R.id.toolbar_toc).setOnClickListener(PageSliderClickListener(1, this))
            view.findViewById<View>(R.id.iv_tools_listen).setOnClickListener(ActionClickListener(2, this))
            view.findViewById<View>(R.id.iv_tools_font).setOnClickListener(DismissClickListener(this, 1))
        } else {
            bottomBar.visibility = View.GONE
        }

        // Each item declares how many of the two columns it fills: two span-1 items share a row
        // and a span-2 item takes the whole row. A position outside the items list gets the full
        // width of 2.
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position > -1 && position < adapter.items.size) {
                    return adapter.getItemAt(position).span
                }
                return 2 // default;
            }
        }
        // Span indexes are cached so the grid does not recompute them for every position on each
        // layout.
        spanSizeLookup.isSpanIndexCacheEnabled = true
        // Two columns match the span values used by the lookup; predictive item animations are
        // turned off.
        layoutManager = object : GridLayoutManager(view.context, 2) {
            override fun supportsPredictiveItemAnimations(): Boolean = false
        }
        layoutManager.spanSizeLookup = spanSizeLookup
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Measuring is done only when the list comes to rest, not on every scroll frame.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                try {
                    val articles = ArrayList<Article>()
                    val firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    var firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    // Both ends are NO_POSITION when nothing is laid out, such as with an empty
                    // list.
                    if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
                        // A settle that shows the same range as the last one returns early, so
                        // articles are not tracked twice and the token request is not sent twice.
                        if (this@FlowFragment.firstVisiblePosition == firstVisiblePosition && this@FlowFragment.lastVisiblePosition == lastVisiblePosition) {
                            return
                        }
                        this@FlowFragment.firstVisiblePosition = firstVisiblePosition
                        this@FlowFragment.lastVisiblePosition = lastVisiblePosition
                        val data = ReadingMapData()
                        val h = recyclerView.height
                        var currentArticle: Article? = null
                        var token: String? = null
                        // The loop walks the range inclusively, breaking on the last position
                        // before the increment, so each visible position is visited once.
                        while (firstVisiblePosition <= lastVisiblePosition) {
                            val item = adapter.getItemAt(firstVisiblePosition)
                            // When several items in the range carry labels, the last one wins;
                            // this is the token sent in TopNews mode.
                            if (item.item?.label != null) {
                                token = item.item?.label
                            }
                            if (item.item is ArticleCardView) {
                                // findViewByPosition can return null, and a card without a view
                                // adds nothing to the data.
                                val view = layoutManager.findViewByPosition(firstVisiblePosition)
                                var yCoeff = 0.0f
                                if (view != null) {
                                    // yCoeff is the part of the list height the card visibly
                                    // covers. With h = 1000 and a card 400 high: top 100 gives
                                    // 0.4, top -100 gives (400 - 100) / 1000 = 0.3, and top 800
                                    // gives (1000 - 800) / 1000 = 0.2.
                                    var ratio = view.height * 1f / h
                                    if (view.top < 0) {
                                        ratio = (view.height + view.top) * 1f / h
                                    } else if (view.height + view.top > h) {
                                        ratio = (h - view.top) * 1f / h
                                    }
                                    yCoeff = ratio

                                    val article = item.item.article
                                    articles.add(article)
                                    // The card at the first fully visible position becomes the
                                    // current article.
                                    if (firstCompletelyVisiblePosition == firstVisiblePosition) {
                                        currentArticle = article
                                    }

                                    // xCoeff is the character offset where the last shown
                                    // description line ends, divided by the article's total text
                                    // length and capped at 1. A description ending at character
                                    // 300 of a 1200-character text gives 0.25.
                                    val descriptionView = view.findViewById<TextView?>(R.id.description)
                                    val descLines = descriptionView?.layout
                                    var xCoeff = 0.0f
                                    if (descLines != null) {
                                        xCoeff = descLines.getLineEnd(descLines.lineCount - 1) * 1f
                                        // The total length is computed once and stored on the
                                        // article as scale, so later settles reuse it; an
                                        // IOException is logged and the summing stops there.
                                        if (article.scale == 0f) {
                                            try {
                                                article.getTextLines(true, true, false).forEach { line ->
                                                    article.scale += line.length
                                                }
                                            } catch (e: IOException) {
                                                Logger2.logError(e)
                                            }
                                        }
                                        xCoeff /= article.scale
                                    }
                                    // Every measured card is added to the data and reported to the
                                    // profile provider as a preview on each settle that has a new
                                    // range.
                                    data.items.add(ReadingMapData.Item(article.displayTitle, minOf(1F, xCoeff), yCoeff, false, article.byline, article.subtitle, article.rawJson))
                                    AppContainer.getInstance().profileProvider.get().trackArticlePreview(article)
                                }
                            }
                            if (firstVisiblePosition == lastVisiblePosition) {
                                break
                            }
                            firstVisiblePosition++
                        }
                        // The helper is started and given the new data, then its timer restarts
                        // from this settle.
                        mReadingMapHelper.start()
                        mReadingMapHelper.data = data
                        mReadingMapHelper.startTime = System.currentTimeMillis()

                        // Without a fully visible card, the middle of the measured list is used:
                        // with 5 articles index 2, with 4 articles also index 2.
                        var scrollTo = currentArticle
                        if (scrollTo == null && articles.isNotEmpty()) {
                            scrollTo = articles[(articles.size / 2F).toInt()]
                        }
                        // The cast to FlowRouterFragment throws if the router is any other type;
                        // the outer catch logs that.
                        if (articleViewMode == ArticleViewMode.SmartFlow && scrollTo != null) {
                            val flowRouterFragment = routerFragment as FlowRouterFragment
                            val fragment = flowRouterFragment.topBaseFragment
                            // The router's article reference is updated only while this fragment
                            // is the top one.
                            if (fragment === this@FlowFragment) {
                                flowRouterFragment.flowViewModel.articleRef = scrollTo
                            }

                            // When the top fragment is an issue text screen, its page preview
                            // follows the article's page, animating forward when the new page
                            // index is higher.
                            if (fragment is IssueTextFragment) {
                                val page = scrollTo.photo.pageIndex
                                if (fragment.currentPage != page) {
                                    val forward = page > fragment.currentPage
                                    fragment.currentPage = page
                                    fragment.mAnimatedPagePreview.showArticle(scrollTo, "", forward, true)
                                    // The position line is shown only when the issue screen has a
                                    // reading session; a session without a layout clears the text.
                                    fragment.readingSession?.let { session ->
                                        fragment.currentPositionView.visibility = View.VISIBLE
                                        val issueLayout = session.layout
                                        if (issueLayout != null) {
                                            // pageNumber is 1-based, so one is taken off to
                                            // index the page list.
                                            val currentPage = issueLayout.getPages(false)?.get(session.pageNumber - 1)
                                            // The page label and page count fill the title format,
                                            // then the issue date is joined to it with a middle
                                            // dot.
                                            val pageTitle = String.format(fragment.getString(R.string.title_page), currentPage?.pageLabel, session.pageCount)
                                            val issueDate = session.getIssueInfo().formatDate(fragment.getString(R.string.date_format_1), Locale.getDefault())
                                            fragment.currentPositionView.text = String.format("%1\$s \u00b7 %2\$s", issueDate, pageTitle)
                                        } else {
                                            fragment.currentPositionView.text = null
                                        }
                                    }
                                }
                            }
                        }

                        // In TopNews mode the last seen label is sent by PUT as a JSON body like
                        // {"token": label}; errors are dropped by onErrorComplete, so the result
                        // is not used.
                        if (articleViewMode == ArticleViewMode.TopNews && token != null) {
                            val jsonToken = JsonObject().also {
                                it.addProperty("token", token)
                            }
                            RestRequest(AppContainer.getInstance().serviceManager.service, "v1/homefeed/token")
                                    .also { it.body = jsonToken.toString() }
                                    .put()
                                    .ignoreElement()
                                    .onErrorComplete()
                                    .subscribeLogged()
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while measuring one settle is logged, and the next settle is
                    // tried again.
                    Logger2.instance.logException(e)
                }
            }
        })
        if (articleViewMode == ArticleViewMode.TopNews) {
            // TopNews lists get one more scroll listener on top of the measuring one.
            recyclerView?.addOnScrollListener(FlowScrollListener())
        }

        // Zero spacing both ways leaves items touching; any gaps must come from the item layouts.
        recyclerView?.addItemDecoration(ItemSpacing().also { itemSpacing ->
            itemSpacing.size = 0
            itemSpacing.vertical = 0
        })
        menuNav.setOnClickListener(MultiActionClickListener(3, this))
        // The no-op listeners make the root and empty placeholder take clicks, so taps there do
        // nothing.
        view.findViewById<View>(R.id.root).setOnClickListener(NoOpClickListener())
        view.findViewById<View>(R.id.tv_empty_data_placeholder).setOnClickListener(NoOpClickListener())
        setBackArrow(FlowFragmentClickListener(this))
        // The listener removes itself on the first layout, so the tags are stored once, after the
        // bar has a height. If dp(4) is 12 px and the bar is 168 px high, the disclaimer tag gets
        // -(168 - 12) = -156.
        if (bottomBar.visibility == View.VISIBLE) {
            bottomBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    bottomBar.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    // Store the bar offsets once the bottom bar has been measured
                    bottomBar.setTag(-1577058304, DisplayUtils.dp(4))
                    translationDisclaimer.setTag(-1593835520, -(bottomBar.height - DisplayUtils.dp(4)))
                }
            })
        }

        translationDisclaimer.findViewById<TextView>(R.id.tv_show_original).apply {
            // Assigning paintFlags sets the underline flag and replaces every other paint flag the
            // text view had.
            paintFlags = Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener(SettingsClickListener(2, this@FlowFragment))
        }
        translationDisclaimer.findViewById<View>(R.id.iv_translated_info).setOnClickListener(TranslationDisclaimerClickListener(view, this@FlowFragment))
        view.findViewById<View>(R.id.search).setOnClickListener(NavigationClickListener(this))

        // Removed again in onDestroyView.
        view.addOnLayoutChangeListener(layoutChangeListener)
        // A text scale change rebinds every item on the main thread; the subscription is cleared
        // in onDestroyView.
        subscription.add(ServiceLocator.toObservable(TextStyles.TextScaleChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    recyclerView?.adapter?.notifyDataSetChanged()
                })

        // A submitted query opens search results through SearchQueryListener.
        searchView.resetTextOnBack = true
        searchView.setOnQueryTextListener(SearchQueryListener())
    }

    /**
     * After a size change, an open action popup is closed and the font size sheet is shown in its
     * place. An adapter refresh is always posted, so it runs after the current layout pass.
     */
    private val layoutChangeListener = object : RecyclerViewEx.OnLayoutSizeChangeListener() {
        override fun onSizeChanged() {
            if (::actionWindow.isInitialized && actionWindow.isShowing) {
                actionWindow.dismiss()
                actionWindow.dismiss()
                FontSizeBottomSheet(requireContext()).show()
            }
            view?.post(AdapterRefreshRunnable(this@FlowFragment))
        }
    }

    /**
     * The new language code goes into the data source, which is then reset before the list is
     * refreshed with a label updater for that language.
     */
    final override fun setLanguageListener(translation: Language) {
        adapter.dataSource.let {
            it.language = translation.code
            it.reset()

            // In TopNews mode the feed restarts from a label near the top of the screen; the cast
            // throws if the data source is not a HomeFeedDataProvider.
            if (articleViewMode == ArticleViewMode.TopNews) {
                var topArticle: String? = null
                //first visible position has number offset by one space
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() - 1
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

                if (firstVisiblePosition >= 0 && lastVisiblePosition != RecyclerView.NO_POSITION) {
                    for (position in maxOf(0, firstVisiblePosition)..lastVisiblePosition) {
                        val item = adapter.getItemAt(position).item
                        if (item?.label != null) {
                            topArticle = item.label
                        }
                    }
                }
                // Both token and lastToken are set to the same label.
                if (topArticle != null) {
                    val topNewsFeed = (it as HomeFeedDataProvider)
                    topNewsFeed.token = topArticle
                    topNewsFeed.lastToken = topArticle
                }
            }
        }
        refreshWithState(TranslationLabelUpdater(this, translation))
    }

    /**
     * Keeps the first visible position, sets the label updater, refreshes the adapter without a
     * full reset and scrolls back to that position. GridLayoutManager is a LinearLayoutManager, so
     * the cast holds for the manager set in onViewCreated.
     */
    fun refreshWithState(labelUpdater: TranslationLabelUpdater?) {
        recyclerView?.let { recyclerView ->
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val listPosition = layoutManager?.findFirstVisibleItemPosition()

            adapter.labelUpdater = labelUpdater
            adapter.refresh(false)

            if (listPosition != null) {
                if (listPosition != RecyclerView.NO_POSITION) {
                    recyclerView.layoutManager?.scrollToPosition(listPosition)
                }
                recyclerView.layoutManager?.scrollToPosition(listPosition)
            }
        }
    }

    /**
     * Empty or null text hides the spinner with INVISIBLE, so it still takes up its space in the
     * toolbar.
     */
    fun setSpinnerText(spinnerText: String?) {
        spinner.text = spinnerText
        spinner.visibility = if (TextUtils.isEmpty(spinnerText)) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Open so subclasses can change the home button; the base version shows a back arrow and marks
     * it shown.
     */
    open fun setBackArrow(listener: FlowFragmentClickListener) {
        backArrowShown = true
        homeIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
        homeIcon.setOnClickListener(listener)
    }

    fun hideTitleCurrentPosition() {
        titleCurrentPosition.visibility = View.GONE
    }

    /**
     * A new list is built on each read: Listen is added only when canShowListen passes, and Font
     * size is always added, so it holds one or two items.
     */
    open val menuItems: ArrayList<MenuItem2>
        get() {
            val resources = AppContainer.getInstance().appContext.resources
            val menuItems = ArrayList<MenuItem2>()
            val listen = MenuItem2(0, R.drawable.ic_volume_up_black_24dp,
                    resources.getString(R.string.btn_listen),
                    null,
                    MenuItem2.ChoiceListener { postTranslationEvent(ToolbarItem.ItemKind.Radio) })
            // Listen is enabled and shown when connected or signed in. canShowListen also needs
            // reading settings to be on.
            val listenAvailable = DownloadUtils.isAppConnected() || AppContainer.getInstance().userSettings.isSignedIn
            listen.enabled = listenAvailable
            listen.visible = listenAvailable
            if (canShowListen()) {
                menuItems.add(listen)
            }
            val font = MenuItem2(0, R.drawable.am_font,
                    resources.getString(R.string.btn_font_size),
                    null,
                    MenuItem2.ChoiceListener { FontSizeBottomSheet(requireContext()).show() })
            menuItems.add(font)
            return menuItems
        }

    /**
     * Needs a connection or a signed-in user, and the article toolbar Listen button turned on in
     * reading settings.
     */
    protected fun canShowListen(): Boolean {
        return (DownloadUtils.isAppConnected() || AppContainer.getInstance().userSettings.isSignedIn) && appSettings.readingSettings.isArticleToolbarListenButtonEnabled
    }

    /**
     * Walks forward from the first visible position past items that are neither cards nor groups,
     * stopping at the last item. A card opens its article; a group opens its first article, and an
     * empty group or no match opens nothing.
     */
    fun selectFirstVisibleArticle() {
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION || position >= adapter.items.size) return

        //skip to first article in row
        var index = position
        var item = adapter.getItemAt(index).item

        while (item !is ArticleCardView && item !is ArticleGroupModel && index < (adapter.items.size - 1)) {
            item = adapter.getItemAt(++index).item
        }
        if (item is ArticleCardView) {
            internalListener.openArticle(item.article)
        } else if (item is ArticleGroupModel && item.articles.isNotEmpty()) {
            internalListener.openArticle(item.articles[0].article)
        }
    }

    /** A submitted query opens its results as the next screen of the flow router. */
    inner class SearchQueryListener : SearchView.QueryTextListener() {
        override fun onQueryTextSubmit(query: String) {
            // The as? cast turns a router of any other type into a silent no-op; each submit adds
            // a new results fragment to the router.
            val router = routerFragment as? FlowRouterFragment ?: return
            router.addFlowFragment(SearchResultsFragment(router.service, SearchParams(query)))
        }
    }
}
