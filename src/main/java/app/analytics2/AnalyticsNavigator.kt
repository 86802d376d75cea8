/*
 * Sends Google Analytics screen and event hits for app navigation and reading, adding custom
 * dimensions about the current service, subscription and hotspot. The init block creates a tracker
 * only when analytics is enabled and a tracking ID is set. Most track methods build a path string
 * and pass it to trackScreen or trackEvent, which fill a builder and hand it to sendScreenHit or
 * sendEventHit. Those two may hold a hit until the subscription status loads, then attach
 * dimensions and send. Many interface callbacks are empty or just call the interface default, and
 * a null tracker turns trackScreen and trackEvent into no-ops.
 */
package app.analytics2

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.config.AppConfig
import io.reactivex.internal.functions.Functions
import com.google.android.gms.analytics.Tracker
import app.hotspot.HotspotManager
import app.library.LibraryItem
import app.logging.Logger2
import app.calrilor.handlers.NewspaperUtils
import app.catalog2.SubscriptionApi
import app.downloads.SubscriptionInfo
import app.browse.AnalyticsEvent
import app.browse.AnalyticsEvent.AnalyticsAction
import app.browse.AnalyticsEvent.AnalyticsCategory
import app.browse.AnalyticsEvent.AnalyticsSection
import app.browse.AnalyticsEvent.TranslationFlowType

/**
 * Context is used only during construction. hotzontConroller supplies the hotspot status for
 * dimensions 2 and 3, and serviceName supplies the current service name for dimension 1.
 */
class AnalyticsNavigator(context : Context, configuration : AppConfig, hotzontConroller : HotspotManager, serviceName : ServiceManager) : AnalyticsEvent {

    /**
     * Only the init block assigns this. It stays null when analytics is disabled, the ID is
     * missing or empty, or tracker creation throws.
     */
    var tracker : Tracker? = null
        private set
    val controller = hotzontConroller
    val serviceName = serviceName

    init {
        try {
            val settings = configuration.analyticsSettings
            val googleTrackingId = settings.googleAnalyticsWebId

            // Elvis binds tighter than >, so a null ID counts as length 0. An empty or null ID
            // therefore leaves the tracker null even when analytics is enabled.
            if (settings.isEnableGoogleAnalytics && googleTrackingId?.length ?: 0 > 0) {
                val analytics = GoogleAnalytics.getInstance(context)
                tracker = analytics.newTracker(googleTrackingId)
            }
        } catch (e : Throwable) {
            // Any failure, including from reading the settings, is logged and leaves analytics off
            // instead of breaking construction.
            Logger2.logger.logException(e)
            tracker = null
        }
    }

    /**
     * Empty overrides like this one send no hit for their callback.
     */
    override fun onCartOpened() {

    }

    /**
     * Overrides that only call super keep the AnalyticsEvent default behaviour, which this class
     * does not add to.
     */
    override fun trackPermission(action: AnalyticsEvent.PermissionAction) {
        super.trackPermission(action)
    }

    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, nextArt: Article?, urlWasValid: Boolean) {

    }

    override fun trackIssueDateChanged(pageIndex: Int) {
    }

    override fun trackCommentsList(context: Activity, article: Article) {
        trackScreen("/newsstand/comments/" + article.buildPath())
    }

    override fun trackReplica(context: Activity, newspaper: LibraryItem, source: String?) {
        trackScreen("/newsstand/issue/" + newspaper.issueInfo.slug + "/replica")
    }

    override fun trackMainMenu(url: String) {
    }

    override fun trackTranslationToggle(showToast: Boolean, title: String, text: String, flowType: AnalyticsEvent.TranslationFlowType) {
        super.trackTranslationToggle(showToast, title, text, flowType)
    }

    override fun trackSplashScreen(context: FragmentActivity) {
        trackScreen("screen_splash")
    }

    override fun trackSearch(selection: String) {
    }

    override fun onSessionStart() {
    }

    override fun trackCatalog(context: FragmentActivity, path: String) {
        trackScreen("/newsstand/publications/" + path)
    }

    override fun onNetworkChanged() {
    }

    override fun trackSearchResults(context: FragmentActivity, term: String, contextName: AnalyticsEvent.SourceScreen) {
        // For example, a contextName value of "home" and the term "news" give
        // "/newsstand/search/home/news".
        trackScreen("/newsstand/search/" + contextName.value + "/" + term)
    }

    override fun trackArticleText(context: FragmentActivity, article: Article) {

        // A section with issue info counts as replica reading and uses a page-based path.
        // Otherwise the article is treated as a feed item.
        val issue = article.section?.getIssueInfo()
        val headline = article.getHeadline(true)

        if (issue != null) {

            // If photo is null, both the page index and the section name fall back to empty
            // strings.
            val pageNumber = article.photo?.pageIndex ?: ""
            val issueName = article.photo?.section ?: ""
            val sectionName: String = if (issueName.isNotEmpty()) "$issueName/" else ""

            // For example, section "Sports", page 3 and headline "Title" give
            // "/newsstand/read/section/Sports/page/3/textTitle". An empty section drops the
            // "Sports/" part.
            trackScreen("/newsstand/read/section/" + sectionName + "page/" + pageNumber + "/text" + headline)
            trackEvent("Text", "pageView")
        } else {

            val path = "/newsstand/read/feed/$headline"

            trackScreen(path)
            // For feed articles, the full path is also sent as the event value.
            trackEvent("Feed", path)

        }
    }

    override fun trackSignUpScreen() {
        trackScreen("/newsstand/singup")
    }

    override fun trackSignInScreen(context: Activity) {
        trackScreen("screen_auth_sign_in")
    }

    override fun onOfflineChanged(status: Boolean) {
    }

    override fun trackAutoTranslationDisabled(title: String, text: String, flowType: AnalyticsEvent.TranslationFlowType) {
        super.trackAutoTranslationDisabled(title, text, flowType)
    }

    override fun trackArticle(article: Article) {
        super.trackArticle(article)
    }

    override fun trackCustom(authority: String, title: String, text: String, link: String) {
        super.trackCustom(authority, title, text, link)
    }

    override fun onAutoLoginChanged(status: Boolean) {
    }

    override fun onSettingsClosed() {
    }

    override fun trackViewItemList(newspaper: Issue?) {
    }

    override fun trackDownloaded(context: FragmentActivity) {
        trackScreen("/newsstand/downloaded")
    }

    override fun trackSupplementScreen(context: FragmentActivity) {
        trackScreen("screen_explore_supplement_screen")
    }

    override fun trackSignupForm() {
    }

    override fun trackBanner(section: AnalyticsEvent.AnalyticsSection, action: AnalyticsEvent.AnalyticsAction, category: AnalyticsEvent.AnalyticsCategory) {
        AnalyticsEvent.TrackingEvents.trackCardEvent(section, action, category)
    }

    override fun onAppStart() {
    }

    override fun trackLogin(service: Service, method: String) {
        // Only method goes into the path, so every service maps to the same screen.
        trackScreen("/newsstand/authorize/" + method)
    }

    override fun trackLinkClicked(url: String, s1: String) {
        super.trackLinkClicked(url, s1)
    }

    override fun trackPurchase(price: Double, currency: String) {
    }

    override fun trackListen(newspaper: Issue) {
        trackScreen("/newsstand/listen/" + newspaper.getAlias())
    }

    override fun trackBookmarks(context: FragmentActivity, collection: Collection) {
        trackScreen("/newsstand/bookmarks/" + collection.name)
    }

    override fun trackViewItem(item: AnalyticsEvent.PurchaseItem, newspaper: Issue?) {
    }

    override fun onAdClicked() {
    }

    override fun trackSignUp(method: String) {
        // Every sign-up method records the same fixed screen.
        trackScreen("/newsstand/authorize/successful")
    }

    override fun trackLatestIssuesScreen(context: FragmentActivity) {
        trackScreen("screen_home_latest_issues")
    }

    override fun trackSettingToggle(text: String, flowType: Boolean) {
        super.trackSettingToggle(text, flowType)
    }
    /**
     * Setting "&cd" on the tracker itself also tags later hits from this tracker with the screen
     * name. The first send is not forced, so it may be deferred.
     */
    fun trackScreen(screenName: String) {
        try {
            if(tracker != null){
                tracker!!.set("&cd", screenName)
                sendScreenHit(HitBuilders.ScreenViewBuilder().set("&cd", screenName), false)
            }
        }catch(e : Throwable){
            // This catch covers only the synchronous part. A deferred send runs later, inside the
            // subscription callback.
            Logger2.logger.logException(e)
        }

    }

    override fun trackSignInForm() {
        trackScreen("/newsstand/authorize")
    }

    override fun trackAutoDownloadSwitched(newspaper: Issue, status: Boolean) {
    }

    companion object {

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
     * When force is false and a service exists without loaded subscription info, the hit is held.
     * The method starts an async status fetch and calls itself again with force true, so a hit is
     * deferred at most once. The empty error consumer means a failed fetch drops the hit.
     */
    fun sendEventHit(hit: HitBuilders.EventBuilder, force: Boolean) {
        val service = NewspaperUtils.getService()

        if (!force && service != null && service.subscriptionInfo == null) {
            // Sends the hit again once the subscription status has been loaded
            SubscriptionApi.fetchSubscriptionStatusAsync(service)
                .subscribe({ _: Any? -> sendEventHit(hit, true) }, Functions.emptyConsumer<Throwable>())
            return
        }

        // Dimension 1 is the current service name from ServiceManager. It is left unset when there
        // is no current service or it has no name.
        this.serviceName.getCurrentService()?.name?.let { hit.setCustomDimension(1, it) }

        // The service is read again here, so a send that ran after the deferred fetch sees the
        // newly loaded subscription info.
        val service2 = NewspaperUtils.getService()

        if (service2?.subscriptionInfo != null) {
            val info = service2.subscriptionInfo
            if (info != null) {
                // Dimension 4 is the whitespace-free name plus the price key, and dimension 5 is
                // the country when one is known.
                hit.setCustomDimension(4, buildServiceKey(info))
                info.getCountry()?.let { hit.setCustomDimension(5, it) }
            }else{
                val log = Logger2.logger
                log.tag("GA")
                log.w("Status is null")
            }
        }

        val status = controller.currentStatus

        // Dimensions 2 and 3 are set only while the hotspot status is active, so hits sent
        // elsewhere carry no hotspot id or category.
        if (status.isActive) {
            hit.setCustomDimension(2, status.id)
            hit.setCustomDimension(3, status.category)
        }

        // A hit that reaches this point is still dropped when no tracker exists.
        if(tracker != null){
            tracker!!.send(hit.build())
        }

    }

    /**
     * Same deferral and dimension numbering as sendEventHit, applied to screen views. Changes to
     * one should be mirrored in the other so both hit types carry matching dimensions.
     */
    fun sendScreenHit(hit: HitBuilders.ScreenViewBuilder, forced: Boolean) {

        val service = NewspaperUtils.getService()

        if (!forced && service != null && service.subscriptionInfo == null) {
            // Sends the hit again once the subscription status has been loaded
            SubscriptionApi.fetchSubscriptionStatusAsync(service)
                    .subscribe({ _: Any? -> sendScreenHit(hit, true) }, Functions.emptyConsumer<Throwable>())

            return
        }

        this.serviceName.getCurrentService()?.name?.let { hit.setCustomDimension(1, it) }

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

    override fun trackFreeTrialScreen(context: FragmentActivity) {
        trackScreen("screen_free_trial")
    }

    override fun trackPublicationDetailsScreen(context: FragmentActivity) {
        trackScreen("screen_explore_publication_details")
    }

    override fun trackCyveVan(context: FragmentActivity) {
        trackScreen("/newsstand/cyvevan")
    }

    override fun trackShared(content: AnalyticsEvent.ShareTarget, title: String) {

    }

    override fun trackPublicationOpened(item: LibraryItem) {
        super.trackPublicationOpened(item)
    }

    override fun trackAllPaymentOptions() {
        trackScreen("screen_auth_sign_up")
    }

    override fun trackSettings(section: String) {
        // For example, section "accounts" gives "/newsstand/Settings/accounts", while
        // onSettingsOpened sends the lowercase "settings" path.
        trackScreen("/newsstand/Settings/" + section)
    }

    override fun trackAccounts() {

    }

    override fun trackFavoriteRemoved(newspaper: Issue) {

    }

    override fun trackExpiredFreeTrialScreen(context: FragmentActivity) {
        trackScreen("screen_expired_free_trial")
    }

    override fun trackWelcomeScreen(context: FragmentActivity) {
        trackScreen("screen_welcome")
    }

    override fun onLibraryItemOpened(item: LibraryItem?) {
    }

    override fun trackIssueFlow(context: Activity, newspaper: LibraryItem) {
        trackScreen("/newsstand/issue/" + newspaper.issueInfo.slug + "/textview")
    }

    /**
     * Builds a raw event with a fixed category of "Reading", action as the event action, value as
     * the label and an event value of "0". For example, trackEvent("Page", "5") sends action Page
     * with label 5.
     */
    fun trackEvent(action: String, value: String) {
        try {
            if (tracker != null) {
                val event = HitBuilders.EventBuilder()
                event.set("&t", "event")
                event.set("&ea", action)
                event.set("&ec", "Reading")
                event.set("&el", value)
                event.set("&ev", "0")
                // Not forced, so the event may wait for the subscription status fetch like screen
                // hits do.
                sendEventHit(event, false)
            }
        } catch (e: Throwable) {
            Logger2.logger.logException(e)
        }
    }
    override fun trackFavoriteAdded(newspaper: Issue) {

    }

    override fun trackAddToCart(item: AnalyticsEvent.PurchaseItem, newspaper: Issue?) {
    }

    override fun onAppStop() {

    }

    override fun onNotificationOpened() {

    }

    override fun onSettingsOpened() {
        trackScreen("/newsstand/settings/accounts")
    }

    override fun trackNamedEvent(text: String, heading: String) {
        super.trackNamedEvent(text, heading)
    }

    override fun trackSearchActivated(context: Activity, term: String) {

    }

    /**
     * Delegates to the shared TrackingEvents helper, so this hit does not pass through this
     * class's tracker or dimensions.
     */
    override fun trackSearchDropdown(activity: Activity, text: String, heading: String) {
        AnalyticsEvent.TrackingEvents.trackSearchEvent(activity, text, heading)
    }

    override fun trackIssueOrder(context: FragmentActivity, newspaper: Issue) {
        // The issue alias forms the last path segment, as in trackListen.
        trackScreen("/newsstand/order/" + newspaper.getAlias())
    }

    override fun onLibraryItemChanged(issueId: LibraryItem?) {
        // When the item is null, pageNumber is null, and both the path and the event value contain
        // the text "null".
        val pageNumber = issueId?.downloadStatus
        // For example, a title "Daily" with downloadStatus 2 gives
        // "/newsstand/read/section//page/2". An empty or null title gives
        // "/newsstand/read/page/2".
        val path = "/newsstand/read/" + (if (issueId?.title?.isNotEmpty() == true) "section//" else "") + "page/" + pageNumber
        trackScreen(path)
        // The same value is sent as the label of a "Page" event, so one change produces both a
        // screen hit and an event hit.
        trackEvent("Page", pageNumber.toString())
    }

    override fun onDownloadsOpened() {
    }

    override fun trackLatestNewsScreen(context: FragmentActivity) {
        // Screens named with the "screen_" prefix, like this one, use flat names instead of the
        // "/newsstand/..." paths.
        trackScreen("screen_home_latest_news")
    }
}
