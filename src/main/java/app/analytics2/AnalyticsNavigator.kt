package app.analytics2

import accounts.SubscriptionStatusLoader
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import com.google.android.gms.internal.gtm.zzbx
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.config.AppConfig
import io.reactivex.internal.functions.Functions
import googleanalytics.EventHit
import googleanalytics.HitTypes
import googleanalytics.ScreenViewHit
import googleanalytics.Tracker
import app.hotspot.HotspotManager
import app.library.LibraryItem
import app.logging.Logger2
import app.calrilor.handlers.NewspaperUtils
import operators.ObservableWrapper
import operators.Subscription2
import purchase.PurchaseChecker
import app.downloads.SubscriptionInfo
import textutils.TextJoiner
import app.browse.AnalyticsEvent
import app.browse.AnalyticsEvent.AnalyticsAction
import app.browse.AnalyticsEvent.AnalyticsCategory
import app.browse.AnalyticsEvent.AnalyticsSection
import app.browse.AnalyticsEvent.Content
import app.browse.AnalyticsEvent.ListItem
import app.browse.AnalyticsEvent.SearchContext
import app.browse.AnalyticsEvent.TranslationFlowType

/**
 * Forwards app navigation and lifecycle callbacks to Google Analytics as screen views and events.
 * When analytics is disabled or setup fails, every tracking call is a no-op.
 */
class AnalyticsNavigator(context : Context, configuration : AppConfig, hotzontConroller : HotspotManager, serviceName : ServiceManager) : AnalyticsEvent {

    var tracker : Tracker? = null
        private set
    val controller = hotzontConroller
    val serviceName = serviceName

    init {
        try {
            val settings = configuration.analyticsSettings
            val googleTrackingId = settings.googleAnalyticsWebId

            // Elvis binds tighter than the comparison, so this reads (length ?: 0) > 0. A null
            // tracking id counts as empty and no tracker is created.
            if (settings.isEnableGoogleAnalytics && googleTrackingId?.length ?: 0 > 0) {
                HitTypes.hits
                val analytics = zzbx.zzg(context)
                val appTracker = analytics.zzc()
                tracker =
                synchronized(appTracker) {
                    Tracker(appTracker.analyticsCore, googleTrackingId).apply {
                        zzW()
                    }
                }
                // Only reached when construction succeeded, so the non-null assertion holds here.
                tracker!!.enabled = true
            }
        } catch (e : Throwable) {
            Logger2.logger.logException(e)
            tracker = null
        }
    }

    override fun onAuthCompleted() {

    }

    override fun openDialog(action: AnalyticsEvent.PermissionAction) {
        super.openDialog(action)
    }

    override fun onArticleNavigated(navigationType: String, direction: String, article: Article, nextArt: Article?, urlWasValid: Boolean) {

    }

    override fun onPageChanged(pageIndex: Int) {
    }

    override fun openComments(context: Activity, article: Article) {
        // The comment screen path is keyed by the article's own built path.
        trackScreen("/newsstand/comments/" + article.buildPath())
    }

    override fun openIssueReplica(context: Activity, newspaper: LibraryItem, source: String?) {
        trackScreen("/newsstand/issue/" + newspaper.issueInfo.slug + "/replica")
    }

    override fun openUrl(url: String) {
        super.openUrl(url)
    }

    override fun showMessage(showToast: Boolean, title: String, text: String, flowType: TranslationFlowType) {
        super.showMessage(showToast, title, text, flowType)
    }

    override fun openSplash(context: FragmentActivity) {
        trackScreen("screen_splash")
    }

    override fun onTextSelected(selection: String) {
    }

    override fun onFirstRun() {
    }

    override fun openPublication(context: FragmentActivity, path: String) {
        trackScreen("/newsstand/publications/" + path)
    }

    override fun onPause() {
    }

    override fun openSearch(context: FragmentActivity, term: String, contextName: SearchContext) {
        // The search term goes into the screen path unencoded, after the context value.
        trackScreen("/newsstand/search/" + contextName.value + "/" + term)
    }

    override fun openArticleReader(context: FragmentActivity, article: Article) {

        // Articles with issue info are logged as text reads. Articles without it count as feed
        // reads, and the feed path doubles as the event label.
        val issue = article.section?.getIssueInfo()
        val headline = article.getHeadline(true)

        if (issue != null) {

            // Missing photo data leaves the page number and section empty instead of skipping the
            // screen view.
            val pageNumber = article.photo?.pageIndex ?: ""
            val issueName = article.photo?.section ?: ""
            // An invalid section name drops the section part from the path entirely.
            val sectionName: String = if (PurchaseChecker.isValidSection(issueName)) TextJoiner.joinWithSeparator('/', "section/", issueName) else ""

            // No separator is placed before the headline, so it is joined directly onto "/text".
            trackScreen("/newsstand/read/section/" + sectionName + "page/" + pageNumber + "/text" + headline)
            trackEvent("Text", "pageView")
        } else {

            val path = "/newsstand/read/feed/$headline"

            trackScreen(path)
            trackEvent("Feed", path)

        }
    }

    override fun openSignUpPage() {
        trackScreen("/newsstand/singup")
    }

    override fun openSignIn(context: Activity) {
        trackScreen("screen_auth_sign_in")
    }

    override fun onConnectivityChanged(status: Boolean) {
    }

    override fun showAlert(title: String, text: String, flowType: TranslationFlowType) {
        super.showAlert(title, text, flowType)
    }

    override fun shareArticle(article: Article) {
        super.shareArticle(article)
    }

    override fun shareText(authority: String, title: String, text: String, link: String) {
        super.shareText(authority, title, text, link)
    }

    override fun onSettingChanged(status: Boolean) {
    }

    override fun onClose() {
    }

    override fun onNewspaperSelected(newspaper: Issue) {
    }

    override fun openDownloads(context: FragmentActivity) {
        trackScreen("/newsstand/downloaded")
    }

    override fun openSupplements(context: FragmentActivity) {
        trackScreen("screen_explore_supplement_screen")
    }

    override fun onRefresh() {
    }

    override fun showPaywall(section: AnalyticsSection, action: AnalyticsAction, category: AnalyticsCategory) {
        super.showPaywall(section, action, category)
    }

    override fun onStart() {
    }

    override fun openAuthorize(service: Service, method: String) {
        trackScreen("/newsstand/authorize/" + method)
    }

    override fun openLink(url: String, s1: String) {
        super.openLink(url, s1)
    }

    override fun onPurchase(price: Double, currency: String) {
    }

    override fun openListen(newspaper: Issue) {
        trackScreen("/newsstand/listen/" + newspaper.getAlias())
    }

    override fun openBookmarks(context: FragmentActivity, collection: Collection) {
        trackScreen("/newsstand/bookmarks/" + collection.name)
    }

    override fun onItemClicked(item: ListItem, newspaper: Issue?) {
    }

    override fun onBack() {
    }

    override fun onAuthorized(method: String) {
        trackScreen("/newsstand/authorize/successful")
    }

    override fun openHome(context: FragmentActivity) {
        trackScreen("screen_home_latest_issues")
    }

    override fun showError(text: String, flowType: Boolean) {
        super.showError(text, flowType)
    }
    /**
     * "&cd" is stored on the tracker itself, so the screen name also stays attached to later hits
     * until the next call. Exceptions are logged, never thrown to the UI.
     */
    fun trackScreen(screenName: String) {
        try {
            if(tracker != null){
                tracker!!.set("&cd", screenName)
                sendScreenHit(ScreenViewHit(), false)
            }
        }catch(e : Throwable){
            Logger2.logger.logException(e)
        }

    }

    override fun openLogin() {
        trackScreen("/newsstand/authorize")
    }

    override fun onNewspaperFavourited(newspaper: Issue, status: Boolean) {
    }

    companion object {

        /**
         * Builds the subscription key with whitespace removed from the name. For example, name
         * "Premium Plan" and price label "9.99" give "PremiumPlan-9.99". A null name appends the
         * text "null" before the dash.
         */
        @JvmStatic
        fun buildServiceKey(info: SubscriptionInfo): String {
            return StringBuilder().apply {
                append(info.name?.replace(Regex("\\s"), ""))
                append('-')
                append(info.priceLabel)
            }.toString()
        }
    }

    /**
     * While a service exists but its subscription info is still unknown, the hit is held and
     * resent once the status loads. The resend passes force = true, so it cannot defer again. A
     * load error goes to an empty consumer, so that hit is dropped.
     */
    fun sendEventHit(hit: EventHit, force: Boolean) {
        val service = NewspaperUtils.getService()

        if (!force && service != null && service.subscriptionInfo == null) {
            // Sends the hit again once the subscription status has been loaded
            ObservableWrapper(SubscriptionStatusLoader.load(service))
                .subscribe(Subscription2({ sendEventHit(hit, true) }, Functions.emptyConsumer()))
            return
        }

        // Custom dimensions: 1 is the service name, 4 the subscription key, 5 the country, and 2
        // and 3 the hotspot id and category.
        this.serviceName.name?.let { hit.setCustomDimension(1, it) }

        // The service is read again because the deferred path may run after the subscription
        // status has loaded.
        val service2 = NewspaperUtils.getService()

        if (service2?.subscriptionInfo != null) {
            val info = service2.subscriptionInfo
            if (info != null) {
                hit.setCustomDimension(4, buildServiceKey(info))
                info.getCountry()?.let { hit.setCustomDimension(5, it) }
            }else{
                val log = Logger2.logger
                log.tag("GA")
                log.w("Status is null")
            }
        }

        // Hotspot dimensions are added only while the hotspot status is active.
        val status = controller.currentStatus

        if (status.isActive) {
            hit.setCustomDimension(2, status.id)
            hit.setCustomDimension(3, status.category)
        }

        // The hit still goes through when the tracker is null, but sending is skipped. Callers
        // therefore see no failure.
        if(tracker != null){
            tracker!!.send(hit.build())
        }

    }

    /**
     * Follows the same deferral and dimension rules as sendEventHit and must stay in step with it.
     */
    fun sendScreenHit(hit: ScreenViewHit, forced: Boolean) {

        val service = NewspaperUtils.getService()

        if (!forced && service != null && service.subscriptionInfo == null) {
            // Sends the hit again once the subscription status has been loaded
            ObservableWrapper(SubscriptionStatusLoader.load(service))
                    .subscribe(Subscription2({ sendScreenHit(hit, true) }, Functions.emptyConsumer()))

            return
        }

        this.serviceName.name?.let { hit.setCustomDimension(1, it) }

        val service2 = NewspaperUtils.getService()

        if (service2?.subscriptionInfo != null) {
            val info = service2.subscriptionInfo
            if (info != null) {
                hit.setCustomDimension(4, buildServiceKey(info))
                info.getCountry()?.let { hit.setCustomDimension(5, it) }
            }else{
                val log = Logger2.logger
                log.tag("GA")
                log.w("Status is null")
            }
        }

        val status = controller.currentStatus

        if (status.isActive) {
            hit.setCustomDimension(2, status.id)
            hit.setCustomDimension(3, status.category)
        }
        if(tracker != null){
            tracker!!.send(hit.build())
        }
    }

    override fun openFreeTrial(context: FragmentActivity) {
        trackScreen("screen_free_trial")
    }

    override fun openPublicationDetails(context: FragmentActivity) {
        trackScreen("screen_explore_publication_details")
    }

    override fun openCyveVan(context: FragmentActivity) {
        trackScreen("/newsstand/cyvevan")
    }

    override fun showContent(content: Content, title: String) {

    }

    override fun showIssueInfo(item: LibraryItem) {
        super.showIssueInfo(item)
    }

    override fun openRegister() {
        trackScreen("screen_auth_sign_up")
    }

    override fun openSettings(section: String) {
        trackScreen("/newsstand/Settings/" + section)
    }

    override fun onLogout() {

    }

    override fun onNewspaperOpened(newspaper: Issue?) {

    }

    override fun openExpiredTrial(context: FragmentActivity) {
        trackScreen("screen_expired_free_trial")
    }

    override fun openWelcome(context: FragmentActivity) {
        trackScreen("screen_welcome")
    }

    override fun onIssueClosed(item: LibraryItem?) {
    }

    override fun openTextView(context: Activity, newspaper: LibraryItem) {
        trackScreen("/newsstand/issue/" + newspaper.issueInfo.slug + "/textview")
    }

    /**
     * Every event uses category "Reading" with value "0", and the label carries the detail. The
     * tracker check here avoids building a hit that could never be sent.
     */
    fun trackEvent(action: String, value: String) {
        try {
            if (tracker != null) {
                val event = EventHit()
                event.setValue("&t", "event")
                event.setValue("&ea", action)
                event.setValue("&ec", "Reading")
                event.setValue("&el", value)
                event.setValue("&ev", "0")
                sendEventHit(event, false)
            }
        } catch (e: Throwable) {
            Logger2.logger.logException(e)
        }
    }
    override fun onNewspaperLoaded(newspaper: Issue) {

    }

    override fun onItemLongClick(item: ListItem, newspaper: Issue?) {
    }

    override fun onDestroy() {

    }

    override fun onReset() {

    }

    override fun openAccountSettings() {
        trackScreen("/newsstand/settings/accounts")
    }

    override fun showToast(text: String, heading: String) {
        super.showToast(text, heading)
    }

    override fun onSearchTerm(context: Activity, term: String) {

    }

    override fun showDialogMessage(activity: Activity, text: String, heading: String) {
        super.showDialogMessage(activity, text, heading)
    }

    override fun openOrder(context: FragmentActivity, newspaper: Issue) {
        trackScreen("/newsstand/order/" + newspaper.getAlias())
    }

    override fun openPage(issueId: LibraryItem?) {
        // A null item or status makes pageNumber null. Both the path and the event label then
        // contain the text "null".
        val pageNumber = issueId?.downloadStatus
        // A non-empty title adds an empty "section//" segment, which keeps the path shape matching
        // the section form used for reads.
        val path = "/newsstand/read/" + (if (issueId?.title?.isNotEmpty() == true) "section//" else "") + "page/" + pageNumber
        trackScreen(path)
        trackEvent("Page", pageNumber.toString())
    }

    override fun onIdle() {
    }

    override fun openLatestNews(context: FragmentActivity) {
        trackScreen("screen_home_latest_news")
    }
}
