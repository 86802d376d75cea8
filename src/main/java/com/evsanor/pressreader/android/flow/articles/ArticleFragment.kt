/*
 * Shows a feed's articles as a swipeable pager, one page per article, with next and previous
 * buttons, a bottom banner, an animated page preview and a tools block. onAttach injects
 * dependencies and, when article has been set, fills the view model with provider, service,
 * current article and position, then sends an ArticleInit event. bindView wires the listeners, the
 * adapter and the state collectors, which push the article list into the pager through
 * setArticles. Page changes go through onArticleSwiped, which refreshes the preview, the buttons
 * and the tools block. Nearly every method reads the shared viewModel.currentArticle and
 * currentPosition rather than the article field.
 */
package com.evsanor.pressreader.android.flow.articles

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView

import app.ads.views.AdvertisementFramework
import app.ads.model.BannerAd
import app.ads.BannerPosition
import banners.BannerRegistry
import app.ads.BannerSection
import app.browse.CompositeAnalyticsTracker
import app.di5.AppContainer
import com.evsanor.pressreader.android.reading.nativeflow.ArticleActionHandler
import articles.ArticleAdListener
import articles.ArticleFragmentCallbacks
import articles.ArticleBindingProvider
import articles.ArticleReadCounter
import articles.ArticleStateCollector
import articles.ResumedStateCollector
import articles.DetailsViewProvider
import articles.ArticleBindingGetter
import articles.ArticleSwipeRunnable
import articles.RetryWithDelay
import app.bookflow.OpenNewspaperHelper
import app.authorization.DialogPagerClickListener
import app.authorization.FinishBackClickListener
import app.authorization.PrimaryActionClickListener
import injection.ArticleFlowComponent
import app.config.DisplayUtils
import app.articles.BaseFeed
import app.articles.BookmarksFeed
import app.articles.CachedProvider
import app.articles.EmptyFeed
import app.articles.IssueArticleProvider
import app.articles.LocalFeed
import app.article2.Article
import app.downloads.NetworkUtils
import app.bookmarks.Bookmarks
import app.reading.ArticleLanguageHost
import app.reading.ArticleViewMode
import app.reading.ReadingStateObserver
import listeners.ArticleListener
import io.reactivex.rxkotlin.plusAssign
import app.services.resources.TranslationList.Language
import app.article.ArticleViewType
import viewutils.ViewUtils

import com.evsanor.pressreader.android.databinding.FragmentArticleviewBinding
import app.binding.NativeFlowBinding
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

import io.reactivex.Completable
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The lateinit fields below are usable only after onAttach calls inject, and the viewModels
 * delegate needs viewModelProvider, so viewModel must not be touched before that call.
 */
class ArticleFragment : BaseBindingFragment<FragmentArticleviewBinding>(),
    ArticleLanguageHost {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    @Inject
    lateinit var advertisementFramework: AdvertisementFramework
    @Inject
    lateinit var adsRepository: BannerRegistry
    @Inject
    lateinit var analyticsTracker: CompositeAnalyticsTracker

    /**
     * Stays null until bindView builds ArticleFragmentCallbacks, and every use goes through a safe
     * call, so tool actions and onDestroy cleanup do nothing before the view is bound.
     */
    var actionHandler: ArticleActionHandler? = null

    val articleContent: NativeFlowBinding
        get() = binding.articleContent

    /**
     * Read only in onAttach; when it is null the view model is not seeded there.
     */
    var article: Article? = null

    /**
     * Becomes viewModel.provider in onAttach, with EmptyFeed(null) used when it is null, and is
     * also passed to every page bind and translation lookup.
     */
    var feed: BaseFeed? = null

    /**
     * Handed to viewModel.selectionState in onAttach, which the preview panel and every details
     * view then use as their PDF controller.
     */
    var bookmarks: Bookmarks? = null

    /**
     * When true, setArticles ignores the incoming list and the pager holds only
     * viewModel.currentArticle.
     */
    var singleArticleMode = false

    /**
     * Set in bindView from the current article's edition, false when there is no edition.
     */
    var isRightToLeft = false

    var articleDetailsView: ArticleDetailsView? = null

    /**
     * Copied into each details view when it is created, so bindView sets it before assigning the
     * adapter.
     */
    var explicitHashtag: String? = null

    var articleTitle: String? = null

    /**
     * Set to true in bindView and passed to the tools block as its showHashtag flag on each page
     * change.
     */
    var hashtagSet = false

    val viewModel: ArticleViewModel by viewModels { viewModelProvider }

    /**
     * Picks the label handed to ArticleSwipeRunnable: "navigate" while true, "swipe" otherwise.
     */
    var pageChangedByClick: Boolean = true

    /**
     * Both properties re-read the arguments on every access instead of caching the mode.
     */
    val mode: ArticleViewMode get() = getArticleMode()
    val viewMode: ArticleViewMode get() = getArticleMode()
    val translation: Language? get() = getTranslationLanguage()
    val translatedArticleTitle: String? get() = articleTitle
    var articleSelectedListener: ArticleListener? = null
    var isInitialSelection = true
    var resetPending = false
    /**
     * These two only forward to setArticles and onArticleSwiped.
     */
    fun updateArticles(articles: List<Article>) = setArticles(articles)
    fun onArticlePositionChanged(oldPosition: Int, position: Int) = onArticleSwiped(oldPosition, position)

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentArticleviewBinding =
        FragmentArticleviewBinding::inflate

    override fun bindView(binding: FragmentArticleviewBinding) {
        // Without an initialized article the router pops to its root and nothing below runs, so no
        // adapter, listener or collector is attached.
        if (!viewModel.isArticleInitialized()) {
            routerFragment?.popToRoot()
            return
        }

        val articleContent = binding.articleContent
        ViewUtils.prepare(articleContent.root)

        binding.content.setOnClickListener(FinishBackClickListener(this, 1))
        val navigator = DetailsViewProvider(this)
        val adapter = ArticleBindingProvider(binding)
        val contentAdapter = ArticleAdapter()

        // Stored in the field before the adapter is set, so page views created later receive it as
        // their listener.
        val actionHandler = ArticleFragmentCallbacks(
            this, navigator, adapter, viewModel.provider, ArticleBindingGetter(binding)
        )
        actionHandler.setArticle(viewModel.currentArticle)
        this.actionHandler = actionHandler

        articleContent.apply {
            btnNext.setOnClickListener(DialogPagerClickListener(this@ArticleFragment, 1))
            btnPrev.setOnClickListener(PrimaryActionClickListener(2, this@ArticleFragment))

            // When the registry has no bottom banner for the article section, no view is added.
            val ad = adsRepository.findBanner(
                BannerSection.ARTICLE,
                BannerPosition.BOTTOM
            ) as BannerAd.BannerAdView?
            if (ad != null) bannerHolderBottom.addView(
                advertisementFramework.createView(
                    requireContext(),
                    ad,
                    ArticleAdListener(binding)
                )
            )

            val shareUserInfo: String = viewModel.currentArticle.title
                ?: viewModel.currentArticle.copyright
                        ?: viewModel.currentArticle.getHeadline(true)?.text.hashCode().toString()
            viewModel.onArticleOpened(shareUserInfo)

            // Only one CachedProvider layer is unwrapped before testing for a bookmarks feed.
            var target = viewModel.provider
            if (target is CachedProvider<*>) target = target.provider
            val hashtagFeed = (target as? BookmarksFeed)?.collection

            hashtagSet = true
            // A bookmark collection with id "readlater" yields no hashtag, any other collection
            // yields its name, and a feed that is not a BookmarksFeed yields null.
            explicitHashtag = if (hashtagFeed != null && hashtagFeed.collectionId != "readlater") {
                hashtagFeed.name
            } else {
                null
            }

            articleTitle = viewModel.currentArticle.getTitle()
            isRightToLeft = viewModel.currentArticle.edition?.isRightToLeft ?: false

            panelAnimatedPreview.setPdfDocumentController(viewModel.selectionState)

            // The adapter starts empty; it is filled only when setArticles receives the article
            // list.
            viewPager.adapter = contentAdapter
            viewPager.registerOnPageChangeCallback(
                ArticlePageChangeListener(this@ArticleFragment)
            )

            analyticsTracker.trackArticleText(
                requireActivity(), viewModel.currentArticle
            )
        }

        val sharedState = viewModel.uiState
        val stateOwner = viewLifecycleOwner
        stateOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts
            // it on return; only ArticleInit states refill the pager.
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sharedState.collect { state ->
                    if (state is ArticleState.ArticleInit) setArticles(state.articles)
                }
            }
        }
        // The feed's states (articles loaded, the position moved) reach the pager while the view is resumed.
        stateOwner.lifecycleScope.launch { ArticleStateCollector(stateOwner, sharedState, this@ArticleFragment) }
        val eventFlow = viewModel.viewActions
        val eventOwner = viewLifecycleOwner
        eventOwner.lifecycleScope.launch {
            eventOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Any event re-evaluates the navigation buttons, since position or item count may
                // have changed.
                // A changed service also resets the cached details view (ResumedStateCollector, while resumed).
                ResumedStateCollector(eventOwner, eventFlow.onEach { updateNavigationButtons() }, this@ArticleFragment).collect()
            }
        }
    }

    fun getTranslationLanguage(): Language? {
        // Returns null when the fragment has no arguments; on API 33 and above the typed
        // getSerializable is used, while older versions cast with as?, so a value of another type
        // also yields null.
        val arguments = arguments ?: return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getSerializable(ARG_KEY_TRANSLATION, Language::class.java)
        } else {
            arguments.getSerializable(ARG_KEY_TRANSLATION) as? Language
        }
    }

    /**
     * Falls back to TopNews when there are no arguments or no ArticleViewMode is stored under
     * ARG_KEY_MODE.
     */
    fun getArticleMode(): ArticleViewMode {
        val arguments = arguments
        if (arguments != null) {
            val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments.getSerializable(ARG_KEY_MODE, ArticleViewMode::class.java)
            } else {
                arguments.getSerializable(ARG_KEY_MODE) as? ArticleViewMode
            }
            if (mode != null) return mode
        }
        return ArticleViewMode.TopNews
    }

    /**
     * Swiping is re-enabled first; the adapter's list is then cleared and refilled and the whole
     * pager is refreshed with notifyDataSetChanged.
     */
    fun setArticles(articles: List<Article>) {
        articleContent.viewPager.isUserInputEnabled = true

        val pagerAdapter = articleContent.viewPager.adapter
        // If the adapter is not yet an ArticleAdapter the list is left alone, but the buttons are
        // still recomputed.
        if (pagerAdapter is ArticleAdapter) {
            val existingArticles = pagerAdapter.articles
            existingArticles.clear()
            val article = viewModel.currentArticle
            if (singleArticleMode) {
                existingArticles.add(article)
            } else {
                existingArticles.addAll(articles)
            }

            pagerAdapter.notifyDataSetChanged()

        }

        updateNavigationButtons()
    }


    fun onArticleSwiped(oldPosition: Int, position: Int) {
        val binding = articleContent
        // Positive when moving forward: going from 3 to 4 gives 1 and a left animation, while
        // staying on the same page gives 0 and skips the animation.
        val swipeDirection = position - oldPosition

        val articleSwitchButton = if (pageChangedByClick) "navigate" else "swipe"

        val section = viewModel.currentArticle.section
        // The keyboard counts as open when the tools block is shifted down (translationY above
        // zero).
        val keyboardOpen =
            articleContent.articleTools.translationY > 0f

        // Offline, the page preview is not shown for top news and text view modes
        if (section != null && getArticleMode().let { mode ->
                NetworkUtils.isOnline() || mode !in arrayOf(
                    ArticleViewMode.TopNews, ArticleViewMode.TextView
                )
            }
        ) {
            // Skips the animation when the page did not move, the panel is already gone, or the
            // tools block is shifted down.
            val skipAnimation =
                swipeDirection == 0 || articleContent.panelAnimatedPreview.visibility == View.GONE || keyboardOpen
            val service = viewModel.service
            // Without a service or a photo the preview is not refreshed and keeps showing its
            // earlier content.
            if (service != null) {
                val leftAnimation = swipeDirection > 0
                viewModel.currentArticle.photo?.let { photo ->
                    val previewUrl = section.getUrlForService(photo.pageIndex, service)
                    articleContent.panelAnimatedPreview.showArticle(
                        viewModel.currentArticle, previewUrl,
                        leftAnimation, !skipAnimation
                    )
                }
            }
        } else {
            articleContent.panelAnimatedPreview.fade(View.GONE, 500, 1f, 0f)
        }

        updateNavigationButtons()

        // Posted to the pager's queue, so it runs on the main thread after this call returns,
        // receiving both positions and the label.
        binding.viewPager.post(
            ArticleSwipeRunnable(
                this, binding, articleSwitchButton, position, oldPosition
            )
        )

        // The tools block is set up with the article current at swipe time, but each callback
        // below re-reads viewModel.currentArticle when it fires.
        val article = viewModel.currentArticle
        val showHashtag = hashtagSet
        val listener: ArticleToolsBlock.ArticleToolsListener =
            object : ArticleToolsBlock.ArticleToolsListener {
                override fun onShare() {
                    // Sharing does nothing while the view model has no service.
                    viewModel.service?.let { service ->
                        AppContainer.getInstance().shareHelper.shareArticle(
                            requireActivity(), service,
                            viewModel.currentArticle
                        )
                    }
                }

                override fun onOpenInReader() {
                    actionHandler?.readInReader(viewModel.currentArticle)
                }

                override fun onSaveForLater() {
                    actionHandler?.saveForLater(viewModel.currentArticle)
                }

                override fun onMoreClicked(anchor: View) {
                    // The popup is placed at the anchor's x and y within its parent, truncated to
                    // whole pixels.
                    actionHandler?.showPopup(
                        viewModel.currentArticle,
                        anchor.x.toInt(),
                        anchor.y.toInt(), anchor
                    )
                }

                override fun onSharePreview() {
                    // Nothing happens when the handler or its readerActions is null.
                    actionHandler?.run {
                        val article = viewModel.currentArticle
                        readerActions?.share(article)
                    }
                }
            }
        binding.articleTools.setup(article, showHashtag, listener)
    }

    // In right-to-left editions the pager runs backwards, so the buttons swap their bounds
    fun updateNavigationButtons() {
        // With 5 items left to right, position 4 disables next (range 0..3) and enables previous
        // (range 1..4); right to left the ranges swap. With 0 items, or position -1, both buttons
        // are disabled, and a disabled button is drawn at alpha 127 instead of 255.
        articleContent.btnNext.apply {
            val position = viewModel.currentPosition
            val count = articleContent.viewPager.adapter?.itemCount ?: 0
            val enabled = if (isRightToLeft) position in 1..<count else position in 0..<(count - 1)
            isEnabled = enabled
            imageAlpha = if (enabled) 255 else 127
        }
        articleContent.btnPrev.apply {
            val position = viewModel.currentPosition
            val count = articleContent.viewPager.adapter?.itemCount ?: 0
            val enabled = if (isRightToLeft) position in 0..<(count - 1) else position in 1..<count
            isEnabled = enabled
            imageAlpha = if (enabled) 255 else 127
        }
    }

    /**
     * Falls back to an empty string when there is no details view, and setLanguageListener then
     * does nothing.
     */
    override val translatedLanguageIso: String
        get() = articleDetailsView?.translatedLanguageIso ?: ""

    override fun setLanguageListener(translation: Language) {
        articleDetailsView?.language = translation
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only when the handler, its readerActions and its popup all exist.
        actionHandler
            ?.readerActions
            ?.popup
            ?.run { onActivityResult(requestCode, resultCode, data) }
    }

    /**
     * Inner, so it reads the fragment's viewModel, arguments, feed, explicitHashtag and
     * actionHandler; setArticles changes its articles list directly.
     */
    inner class ArticleAdapter : RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder>() {

        val articles = mutableListOf<Article>()

        inner class ArticleViewHolder(itemView: FrameLayout) : RecyclerView.ViewHolder(itemView) {

            // Relies on onCreateViewHolder adding the details view as the frame's first child.
            val detailsView: ArticleDetailsView = itemView.getChildAt(0) as ArticleDetailsView
        }

        override fun getItemCount(): Int {
            return articles.size
        }

        override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
            val article = articles[position]
            with(holder.detailsView) {
                // An explicit translation argument wins; otherwise the auto-translation repository
                // picks a pair from the article's subtitle and the fragment's feed.
                bind(
                    article, viewModel.service, null, article.region, getArticleMode(),
                    getTranslationLanguage()
                        ?: viewModel.autoTranslationRepository.getPairForLanguage(
                            article.subtitle,
                            ArticleViewType.ARTICLE_DETAILS,
                            this@ArticleFragment.feed
                        ),
                    this@ArticleFragment.feed
                )
                tag = article.displayTitle
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
            val frameLayout = FrameLayout(parent.context).apply {
                // Each page fills the pager (ViewPager2 refuses any other size), one article per
                // screen.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            return ArticleViewHolder(frameLayout.apply {
                // The popup flag only chooses the details view class; both kinds share this
                // fragment's toolbar and tools block.
                val popupKey = arguments?.getBoolean(ARG_KEY_POPUP, false) ?: false
                val detailsView = if (popupKey) {
                    ArticleDetailsView.PopupArticleDetailsView(
                        this@ArticleFragment.context, null, articleContent.toolbar, articleContent.articleTools,
                        viewLifecycleOwner
                    )
                } else {
                    ArticleDetailsView(
                        this@ArticleFragment.context, null, articleContent.toolbar, articleContent.articleTools,
                        viewLifecycleOwner
                    )
                }
                // Defaults to false when there are no arguments or no flag is stored.
                detailsView.newspaperMode = arguments?.getBoolean(ARG_KEY_NEWSPAPER_MODE, false) ?: false
                detailsView.setPdfController(viewModel.selectionState)
                detailsView.explicitHashtag = explicitHashtag
                detailsView.listener = actionHandler
                // The observer stays registered for the view lifecycle, whether or not the holder
                // is recycled.
                viewModel.textScale.observe(viewLifecycleOwner, ReadingStateObserver(detailsView))
                addView(detailsView)
            })
        }

        override fun onViewRecycled(holder: ArticleViewHolder) {
            super.onViewRecycled(holder)
            // Recycled pages release their details view before being reused for another article.
            holder.detailsView.release()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection comes before any viewModel access below, since the view model factory is an
        // injected field.
        ArticleFlowComponent.component.inject(this)

        article?.run {
            with(viewModel) {
                provider = this@ArticleFragment.feed ?: EmptyFeed(null)
                // An issue provider is replaced by a LocalFeed copied from its loaded articles and
                // data.
                if (provider is IssueArticleProvider) {
                    provider = LocalFeed(null).apply {
                        loadedArticles = provider.loadedArticles
                        loadedData = provider.loadedData
                    }
                }
                // A null service name is passed on when the section or its issue info is missing.
                service = serviceManager.getService(this@run.section?.issueInfo?.serviceName)
                this.currentArticle = this@run
                // Matches by title: with titles [A, B, C] and current B this gives 1, and with no
                // match it gives -1.
                currentPosition = provider.loadedArticles.indexOfFirst { it.title == this@run.title }
                selectionState = this@ArticleFragment.bookmarks
                provider.listener = RetryWithDelay(this)
                // Sent before the EmptyFeed branch below adds the current article.
                sendEvent(ArticleEvent.ArticleInit(provider.loadedArticles))
                if (provider is EmptyFeed) {
                    provider.addArticle(currentArticle)
                }
            }
        }

        with(viewModel) {
            // Runs only while the view model is uninitialized; the subscription joins the view
            // model's disposables and ArticleReadCounter runs once the timer completes.
            if (!initialized) {
                // Deferred load after a 20 second delay
                disposables.plusAssign(
                    Completable.timer(20, TimeUnit.SECONDS).subscribe(ArticleReadCounter(this))
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cleanup runs only if bindView created a handler; it drops the details view's and
        // reader actions' listeners and disposes their subscriptions.
        actionHandler?.run {
            OpenNewspaperHelper.clearDisposables()
            articleDetailsView()?.setListener(null)
            readerActions?.run {
                listener = null
                disposables.dispose()
                popup?.menuController = null
            }
        }
    }

    /**
     * Argument keys read by getArticleMode, getTranslationLanguage and onCreateViewHolder; mode
     * and translation must be stored as Serializable values.
     */
    companion object {
        const val ARG_KEY_MODE = "ArticleFragment.mode"
        const val ARG_KEY_NEWSPAPER_MODE = "ArticleFragment.newspaperMode"
        const val ARG_KEY_TRANSLATION = "ArticleFragment.translation"
        const val ARG_KEY_POPUP = "ArticleFragment.popupKey"
    }
}
