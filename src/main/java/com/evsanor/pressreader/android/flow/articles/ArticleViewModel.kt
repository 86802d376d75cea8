/*
 * Holds the pager state for one article reading flow. It relays text scale events and
 * current-service events from the ServiceLocator bus. It turns ArticleInit and OnPositionUpdate
 * events into ArticleState updates and asks the BaseFeed for more articles near the end of the
 * list. An article counts as read after a timed stay on it. Every subscription and timer is kept
 * in one CompositeDisposable, which onCleared empties.
 */
package com.evsanor.pressreader.android.flow.articles

import app.ads.views.AdvertisementFramework
import app.article2.Article
import app.bookmarks.Bookmarks
import app.cache4.ServiceLocator
import app.library.RoutingHandler
import app.listeners.TextStyles
import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import app.config.AppConfig
import app.events2.ServicePairEvent
import app.articles.BaseFeed
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Completable
import java.util.concurrent.TimeUnit
import articles.ArticleReadCounter
import articles.LoadCompleteHandler
import articles.LoadErrorHandler
import ni.AuthorizationPresenter
import app.rx.addDisposable
import app.article.AutoTranslationRepository
import app.browse.CompositeAnalyticsTracker

class ArticleViewModel(
    applicationConfiguration: AppConfig,
    val serviceManager: ServiceManager,
    val analyticsService: CompositeAnalyticsTracker,
    private val advertisementFramework: AdvertisementFramework,
    val autoTranslationRepository: AutoTranslationRepository
) : AuthorizationPresenter<ArticleState, ServiceEvent, ArticleEvent>() {

    /**
     * Must be assigned before articles is first read, because the lazy delegate reads
     * provider.loadedArticles once and an unset lateinit throws.
     */
    lateinit var provider: BaseFeed
    val articles by lazy { provider.loadedArticles }
    /**
     * Assigned only from OnPositionUpdate in this class, so check isArticleInitialized before
     * reading it.
     */
    lateinit var currentArticle: Article
    var currentPosition: Int = 0
    var service: Service? = null
    var initialized = false
    var selectionState: Bookmarks? = null
    /**
     * Set before a load starts; while it stays true, later position updates near the end start no
     * further load from this class.
     */
    var pagingRequested = false
    val disposables = CompositeDisposable()
    /** The text scale changes, posted for the pages' details views (see ReadingStateObserver). */
    val textScale = MutableLiveData<TextStyles.TextScaleChangedEvent>()

    init {
        // Each text scale event on the bus is passed to a RoutingHandler built with textScale.
        disposables.add(ServiceLocator.toObservable(TextStyles.TextScaleChangedEvent::class.java).subscribe(RoutingHandler(1, textScale)))
        // Only events whose service is current pass the filter. They are handled on the main
        // thread, so service is updated and the action is sent there.
        disposables.addDisposable(
            ServiceLocator
                .toObservable(ServicePairEvent::class.java)
                .filter(ServiceAddedSelector)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    service = it.service
                    sendAction(ServiceEvent.OnServiceChanged(it.service))
                }
        )
    }

    /**
     * The JvmName gives Java callers analyticsTracker(), which avoids a clash with the getter
     * Kotlin already generates for analyticsService.
     */
    @JvmName("analyticsTracker")
    fun getAnalyticsService(): CompositeAnalyticsTracker = analyticsService
    @JvmName("articleList")
    fun getArticles(): List<Article> = articles

    fun isArticleInitialized(): Boolean = this::currentArticle.isInitialized

    /** The page uid of the article the reader shows, and the wait before it counts as read. */
    private var openedPageUid: String? = null
    private var readTimer: Disposable? = null

    /**
     * The reader settled on the article with this page uid: it counts as read after 20 seconds on
     * it, and a swipe before then cancels the count.
     */
    fun onArticleOpened(pageUid: String) {
        // Opening uid A twice keeps A's running timer, while opening B disposes that timer and
        // starts a new 20 second count for B.
        if (pageUid == openedPageUid) return
        openedPageUid = pageUid
        readTimer?.dispose()
        readTimer = Completable.timer(20, TimeUnit.SECONDS).subscribe(ArticleReadCounter(this))
        disposables.add(readTimer!!)
    }

    /**
     * Reports the flow as closed, then disposes every subscription and timer added so far,
     * including the read timer.
     */
    override fun onCleared() {
        analyticsService.trackArticleFlowClosed()
        disposables.clear()
    }

    override fun initialState(): ArticleState {
        return ArticleState.Idle
    }

    override fun handleEvent(event: ArticleEvent) {
        // The loaded articles go out as the initial state, which sets up the pager.
        if (event is ArticleEvent.ArticleInit) {
            setState(ArticleState.ArticleInit(event.articles))
        }
        if (event is ArticleEvent.OnPositionUpdate) {
            // An out-of-range position leaves currentPosition and currentArticle unchanged but
            // still reaches the paging check below.
            if (event.newPosition < articles.size) {
                val oldPosition = currentPosition
                currentPosition = event.newPosition
                currentArticle = articles[currentPosition]
                setState(
                    ArticleState.ArticlePositionUpdate(
                        oldPosition,
                        currentPosition
                    )
                )
            }
            // Load more once the reader is within three articles of the end
            if ((currentPosition >= articles.size - 3)) {
                // With 10 loaded articles, positions 7 to 9 pass the check above. The load's
                // result goes to LoadCompleteHandler on success and to LoadErrorHandler on
                // failure.
                if (!pagingRequested && !provider.hasMore()) {
                    pagingRequested = true
                    disposables.add(
                        provider.load()
                            .subscribe(
                                LoadCompleteHandler(this),
                                LoadErrorHandler(this)
                            )
                    )
                }
            }
        }
    }

    /**
     * Lets through only ServicePairEvents whose service reports itself as current.
     */
    private object ServiceAddedSelector : (ServicePairEvent) -> Boolean {
        override fun invoke(serviceAdded: ServicePairEvent): Boolean {
            return serviceAdded.service.isCurrent
        }
    }
}
