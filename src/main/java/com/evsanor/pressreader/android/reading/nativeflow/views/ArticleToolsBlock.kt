/*
 * Builds and keeps current a row of article action buttons: share, comment, bookmark, listen, font
 * and more. A caller first calls bind, or setup, which wraps bind with an adapter. bind picks a
 * SmartPopupActionsConfig for the article, sets each button's visibility, enabled state, tint and
 * click handler, then rebuilds the Space spacers between visible buttons. The bookmark icon is
 * recomputed by updateButtons, reached through refreshAfterTransitions so it can wait out a
 * running layout transition. The collections fetch and the ArticleEvent subscription share one
 * CompositeDisposable, which is cleared on rebind and on detach.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.Toast

import androidx.core.content.ContextCompat
import app.article2.Article
import binding.ArticleToolsBinding
import app.cache4.ServiceLocator
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import app.config.AppSettings
import app.config.DisplayUtils
import app.di5.AppRoot
import app.downloads.NetworkUtils
import app.events2.ArticleEvent
import javax.inject.Inject
import app.popup.SmartPopupActionsConfig
import app.router.Navigator
import app.social.CollectionRepository
import app.storage2.AccessUtils
import theme.ThemeAttrs

class ArticleToolsBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by bind; updateButtons and the subscriptions read it, so calling updateButtons
     * before bind throws UninitializedPropertyAccessException.
     */
    lateinit var article: Article

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var userSettings: AppSettings

    @Inject
    lateinit var serviceManager: ServiceManager

    @Inject
    lateinit var collectionsService: CollectionRepository

    /**
     * Chosen per article in bind and read again by updateButtons to decide the unfilled bookmark
     * tint.
     */
    lateinit var actionsConfig: SmartPopupActionsConfig

    /**
     * Holds the current article's collections fetch and event subscription; clear disposes them
     * but leaves the container usable for the next bind.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    val binding: ArticleToolsBinding

    private val shareButton: ImageView
        get() = binding.toolsShareIcon

    private val commentButton: ImageView
        get() = binding.toolsCommentIcon

    private val listenButton: ImageView
        get() = binding.toolsListenIcon

    private val moreButton: ImageView
        get() = binding.toolsMoreIcon

    private val fontButton: ImageView
        get() = binding.toolsFontIcon

    private val bookmarkButton: ImageView
        get() = binding.toolsBookmarkIcon

    private val pageController: Navigator
        get() = AppRoot.getInstance().getNavigationController()

    private val transitionGroup: ViewGroup
        get() = binding.toolsRoot

    /**
     * Click targets that bind wires to the buttons; share and listen reach them only after the
     * guard checks in the companion object.
     */
    interface ToolsListener {

        fun onShare()

        fun onComment()

        fun onBookmark()

        fun onMore(view: View)

        fun onListen()
    }

    /** The article screen's actions on its tools row. */
    interface ArticleToolsListener {

        fun onShare()

        fun onOpenInReader()

        fun onSaveForLater()

        fun onMoreClicked(anchor: View)

        fun onSharePreview()
    }

    init {
        // Injection runs first so the injected fields are set before any bind call; the app
        // builds no generated graph, so they come from AppRoot.
        AppRoot.getInstance().let { root ->
            config = root.appConfiguration
            userSettings = root.userSettings
            serviceManager = root.serviceManager
            collectionsService = root.navigator
        }
        // Inflated without attaching, then added by hand, so the layout root is this view's only
        // child, which bind later reads as child 0.
        val root = LayoutInflater.from(context).inflate(R.layout.article_tools_block, this, false)
        addView(root)
        binding = ArticleToolsBinding.bind(root)
    }

    /**
     * Unfilled icon when the article has neither a legacy body nor ids, filled otherwise. Only the
     * unfilled icon is tinted by bookmark availability; the filled one gets the primary color,
     * except when isEinkMode is set, where it keeps its existing filter.
     */
    fun updateButtons() {
        val attachedToNetworkService = NetworkUtils.isOnline()
        val iconId = ThemeAttrs.resolveDrawable(context, R.attr.icToolbarBookmark, R.drawable.ic_bookmark)
        val filledIconId = ThemeAttrs.resolveDrawable(context, R.attr.icToolbarBookmarkFilled, R.drawable.ic_bookmark_filled)
        if (article.legacyBody == null && !article.hasIds()) {
            bookmarkButton.setImageResource(iconId)
            tint(actionsConfig.bookmarksEnabled && attachedToNetworkService, bookmarkButton)
        } else {
            bookmarkButton.setImageResource(filledIconId)
            if (!userSettings.isEinkMode)
                bookmarkButton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
        }
    }

    /**
     * While the root's layout transition is running, updating waits; the listener ignores
     * endTransition calls made while other views still animate, removes itself on the last one,
     * then updates. With no transition, or none running, it updates at once.
     */
    fun refreshAfterTransitions() {
        val transition = transitionGroup.layoutTransition
        if (!(transition?.isRunning != true)) {
            transition?.addTransitionListener(object : LayoutTransition.TransitionListener {
                override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, i: Int) {}

                override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, i: Int) {
                    if (!transition.isRunning) {
                        transition.removeTransitionListener(this)
                        updateButtons()
                    }
                }
            })
        } else {
            updateButtons()
        }
    }

    fun tint(attachedToNetworkService: Boolean, v: ImageView) {
        val color = if (attachedToNetworkService) R.color.colorOnSecondary else R.color.colorTextSecondary
        v.setColorFilter(ContextCompat.getColor(context, color))
    }

    /**
     * Must run before updateButtons, since it sets article and actionsConfig. A repeat call for
     * another article rewires every listener, rebuilds the spacers and replaces the earlier
     * subscriptions.
     */
    fun bind(article: Article, canAccess: Boolean, listener: ToolsListener) {
        this.article = article
        val service = serviceManager.currentService
        val section = article.section
        // Without a section the config comes from the service and the article; with one, from the
        // section's issue info and the service.
        this.actionsConfig = if (section == null) {
            SmartPopupActionsConfig.forArticle(service, article)
        } else {
            SmartPopupActionsConfig.applyPublisherRestrictions(section.issueInfo, service)
        }
        val attachedToNetworkService = NetworkUtils.isOnline()
        shareButton.visibility = if (actionsConfig.generalSharingEnabled) View.VISIBLE else View.GONE
        shareButton.isEnabled = attachedToNetworkService
        tint(attachedToNetworkService, shareButton)
        shareButton.setOnClickListener { guardShare(this, listener) }
        // With the comments feature flag off the button is always hidden; with it on, its
        // visibility follows shouldShowAds.
        if (!config.featureFlags.isCommentsEnabled) {
            commentButton.visibility = View.GONE
        } else {
            commentButton.visibility = if (article.shouldShowAds()) View.VISIBLE else View.GONE
            commentButton.isEnabled = attachedToNetworkService
        }
        // Drawn as active when the article shows ads and the device is online, or when
        // isUseLocalTts is set, whatever the button's visibility.
        tint(article.shouldShowAds() && attachedToNetworkService || userSettings.isUseLocalTts, commentButton)
        commentButton.setOnClickListener { listener.onComment() }
        updateButtons()
        if (config.featureFlags.isBookmarksEnabled) {
            if (!actionsConfig.bookmarksEnabled) {
                bookmarkButton.visibility = View.GONE
            } else {
                bookmarkButton.visibility = View.VISIBLE
                // Only reached when actionsConfig.bookmarksEnabled is true, so this follows the online
                // state alone.
                bookmarkButton.isEnabled = actionsConfig.bookmarksEnabled && attachedToNetworkService
            }
        } else {
            bookmarkButton.visibility = View.GONE
        }
        tint(actionsConfig.bookmarksEnabled && attachedToNetworkService, bookmarkButton)
        bookmarkButton.setOnClickListener { listener.onBookmark() }

        fontButton.setOnClickListener { pageController.openFontSettings(context) }
        // isListenable returns false in only one configuration; the listen button is shown when
        // listening is enabled and this value is true.
        val listenButtonUnavailable = isListenable(article, actionsConfig, config)

        listenButton.visibility = if (actionsConfig.listeningEnabled && listenButtonUnavailable) View.VISIBLE else View.GONE
        listenButton.setOnClickListener { guardListen(article, this, listener) }
        moreButton.setOnClickListener { listener.onMore(it) }
        var moreActionsCount = 0
        moreActionsCount += if (actionsConfig.copyingEnabled) 1 else 0
        moreActionsCount += if (actionsConfig.voteEnabled) 1 else 0
        moreActionsCount += if (actionsConfig.translationEnabled) 1 else 0
        // Listening counts as a menu entry only when enabled and isListenable returned false.
        // Example: copying on, vote and translation off, listening on with isListenable false,
        // canAccess true gives 1+0+0+1+0 = 2, so the more button shows.
        moreActionsCount += if (!actionsConfig.listeningEnabled || listenButtonUnavailable) 0 else 1
        moreActionsCount += if (canAccess) 0 else 1
        if (moreActionsCount == 0) {
            moreButton.visibility = View.GONE
        } else {
            moreButton.visibility = View.VISIBLE
        }
        // Spacers before the first button and after each visible one spread the buttons evenly
        val linear = getChildAt(0) as LinearLayout
        // Every earlier Space is removed so repeated binds do not pile them up; the index advances
        // only when nothing was removed.
        var index = 0
        while (index < linear.childCount) {
            if (linear.getChildAt(index) is Space) {
                linear.removeViewAt(index)
                continue
            }
            index++
        }
        var space = Space(context)
        space.layoutParams = LinearLayout.LayoutParams(0, 1, 1f)
        linear.addView(space, 0)
        var addAt = 1
        // addAt starts after the leading spacer; a visible child gets a spacer inserted right
        // after it, and the extra increment steps past that spacer. Hidden children get none.
        while (addAt < linear.childCount) {
            // With three visible buttons the row becomes space,
            // button, space, button, space, button, space.
            if (linear.getChildAt(addAt).getVisibility() == View.VISIBLE) {
                space = Space(context)
                space.layoutParams = LinearLayout.LayoutParams(0, 1, 1f)
                linear.addView(space, ++addAt)
            }
            addAt++
        }
        refreshAfterTransitions()
        // Drops the previous article's subscriptions so only this article's results and events
        // refresh the row.
        disposables.clear()
        // Only an article without ids is looked up: on the main thread the response's collections
        // array becomes its ids and the bookmark icon is refreshed; errors are only logged.
        if (!article.hasIds()) {
            val collections = CollectionRepository.fetchArticleCollections(serviceManager.currentService, this.article.displayTitle)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map(
                CollectionsExtractor
            )
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<JsonArray?>({
                this.article.setIdsFromJson(it)
                refreshAfterTransitions()
            }, ErrorLogger)
            collections.subscribe(observer)
            disposables.add(observer)
        }
        // Events are matched by title, not by id; each match refreshes the bookmark icon on the
        // main thread.
        val events = ServiceLocator.toObservable(ArticleEvent::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        disposables.add(events.filter(ArticleIdMatcher(article)).subscribe { refreshAfterTransitions() })
    }

    /**
     * Binds the row for the article screen: share, bookmark (save for later) and more go to
     * [listener]; comments open the article's thread. The article screen has no listening of its
     * own, so the listen button does nothing there. showHashtag (the article came from a
     * collection) changes nothing in the row.
     */
    fun setup(article: Article, showHashtag: Boolean, listener: ArticleToolsListener) {
        // canAccess is always true here, so the more-button count never includes the access entry.
        bind(article, true, object : ToolsListener {
            override fun onShare() = listener.onShare()

            override fun onComment() {
                val activity = Navigator.findActivity(context)
                pageController.fragmentFactory.createCommentsThreadDialogFragment(article, null, false)
                    .show(activity.supportFragmentManager, "CommentsThreadDialogFragment")
            }

            override fun onBookmark() = listener.onSaveForLater()

            override fun onMore(view: View) = listener.onMoreClicked(view)

            override fun onListen() {}
        })
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    companion object {

        /**
         * Returns false only when sharing is enabled, both the comments and bookmarks flags are
         * on, the article shows ads and the device is not a tablet; the inner comments test
         * reduces to shouldShowAds because the flag is already known to be on.
         */
        fun isListenable(article: Article, instance: SmartPopupActionsConfig, config: AppConfig): Boolean {
            if (instance.generalSharingEnabled && config.featureFlags.isCommentsEnabled && (!config.featureFlags.isCommentsEnabled || article.shouldShowAds())
                && config.featureFlags.isBookmarksEnabled && !DisplayUtils.isTablet()
            ) {
                return false
            }
            return true
        }

        /**
         * Checks in order: offline shows a long toast, a service that may not download opens
         * sign-in, and only otherwise is onShare called.
         */
        fun guardShare(v: ArticleToolsBlock, listener: ToolsListener) {
            if (!NetworkUtils.isOnline()) {
                Toast.makeText(v.context, v.context.getString(R.string.error_problem_internet_connection), Toast.LENGTH_LONG).show()
            } else if (!AccessUtils.isDownloadAllowed(v.serviceManager.currentService)) {
                Navigator.openSignIn(v.pageController, v.context)
            } else {
                listener.onShare()
            }
        }

        fun guardListen(article: Article, v: ArticleToolsBlock, listener: ToolsListener) {
            // True when the article has no section or its section has no issue info.
            val isCombinedReading = article.section?.issueInfo == null
            val appConfig = AppRoot.getInstance().getAppConfiguration()
            // Sign-in opens only outside Free access mode and only when no service exists or it is
            // not logged in; every other case falls through to onListen.
            if (isCombinedReading && appConfig.readingSettings.channelFeedArticleAccessMode != AppConfig.ArticleAccessMode.Free) {
                val service = v.serviceManager.currentService
                if (service == null || !service.isLoggedIn) {
                    Navigator.openSignIn(v.pageController, v.context)
                    return
                }
            }
            listener.onListen()
        }
    }
}
