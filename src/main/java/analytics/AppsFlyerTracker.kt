/*
 * Forwards a small set of app analytics calls to AppsFlyer as named events; every other
 * AnalyticsEvent callback is left empty. The constructor registers a push-token listener for
 * uninstall tracking. It also sets a customer user id derived from the device id and recomputes it
 * whenever a ServicePairEvent or ServiceFlagEvent arrives. Every event goes through
 * AppsFlyerEventLogger.logEvent2, which stamps the current customer user id onto the event values
 * as "deviceSpoorId".
 */
package analytics

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import app.browse.AnalyticsEvent
import app.cache4.ServiceLocator
import app.config.DeviceIdentifier
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import app.library.LibraryItem
import app.push.PushTokenHandler
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.push.GcmListener
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import java.util.HashMap
import java.util.UUID

class AppsFlyerTracker(context: Context, val generalInfo: DeviceIdentifier, serviceManager: ServiceManager) : AnalyticsEvent {

    /**
     * Passes each push token it receives to AppsFlyer's uninstall tracking. The constructor wires
     * it up in two ways: it is added to GcmListener.listeners and it is fed the current Firebase
     * token.
     */
    inner class PushTokenListener(private val applicationContext: Context): PushTokenHandler {
        override fun onNewToken(token: String) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
        }

        /**
         * Never inspects the message and always returns false.
         */
        override fun onMessageReceived(message: RemoteMessage) = false

    }

    inner class AppsFlyerEventLogger(private val context: Context) {
        /**
         * Stays null until updateCustomerUserId runs. If it is still null, logEvent2 sends an
         * empty string in its place.
         */
        private var customerUserId: String? = null

        /**
         * A null deviceId is hashed as an empty byte array. This means every device without an id
         * shares one customer user id.
         */
        fun updateCustomerUserId(){
            // Name-based UUID, so the same deviceId always maps to the same customer user id.
            customerUserId = UUID.nameUUIDFromBytes(generalInfo.deviceId.orEmpty().toByteArray()).toString()
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId)
        }

        /**
         * Copies the caller's values into a new HashMap, so the caller's map is never modified.
         * The "deviceSpoorId" key is written last and overrides any caller value of that name. A
         * null eventValues yields a map holding only that key.
         */
        fun logEvent2(event: String, eventValues: Map<String, Any?>?) {
            val eventList: MutableMap<String, Any?> = HashMap()
            eventValues?.let { eventList.putAll(it) }
            eventList["deviceSpoorId"] = customerUserId ?: ""
            AppsFlyerLib.getInstance().logEvent(context, event, eventList)
        }
    }

    /**
     * Must be declared above the init block, because Kotlin runs property initializers and init
     * blocks in source order. The init block uses tracker straight away.
     */
    private val tracker = AppsFlyerEventLogger(context)

    init {
        val pushTokenListener = PushTokenListener(context)
        GcmListener.listeners.add(pushTokenListener)
        // Besides the listener registration, this sends the token that has already been issued,
        // once it is fetched.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { pushTokenListener.onNewToken(it) }

        // Sets the id before any event can be logged. The two subscriptions below then refresh it
        // whenever service state changes. Their returned subscriptions are not kept.
        tracker.updateCustomerUserId()
        ServiceLocator
            .toObservable(ServicePairEvent::class.java)
            .subscribe {
                tracker.updateCustomerUserId()
            }
        ServiceLocator
            .toObservable(ServiceFlagEvent::class.java)
            .subscribe { _: ServiceFlagEvent ->
                tracker.updateCustomerUserId()
            }
    }

    /**
     * Empty overrides like this one exist only to satisfy AnalyticsEvent and send nothing to
     * AppsFlyer.
     */
    override fun trackCommentsList(context: Activity, article: Article) {
    }

    override fun trackLatestIssuesScreen(context: FragmentActivity) {
    }


    override fun trackSearchResults(context: FragmentActivity, term: String, contextName: AnalyticsEvent.SourceScreen) {
    }

    override fun trackDownloaded(context: FragmentActivity) {
    }

    override fun trackArticleNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        otherArticle: Article?,
        flag: Boolean
    ) {
        // The article title serves as the content id. Direction, navigation type, the other
        // article and the flag are not sent.
        val eventValues = mapOf(
            "AFEventParamContentType" to "article",
            "AFEventParamContentId" to article.title
        )
        tracker.logEvent2("af_content_view", eventValues)
    }


    override fun trackSettings(selection: String) {
    }

    override fun trackFreeTrialScreen(context: FragmentActivity) {
    }

    override fun trackAddToCart(item: AnalyticsEvent.PurchaseItem, newspaper: Issue?) {
    }

    override fun trackArticle(article: Article) {
        val action = "added"
        if(action == "added") {
            tracker.logEvent2("af_article_saved", null)
        }
    }

    override fun onOfflineChanged(enabled: Boolean) {
    }

    override fun onLibraryItemChanged(item: LibraryItem?) {
    }

    override fun onCartOpened() {
    }

    override fun onNetworkChanged() {
    }

    override fun trackArticleText(context: FragmentActivity, article: Article) {
    }

    override fun trackReplica(
        context: Activity,
        newspaper: LibraryItem,
        label: String?
    ) {
    }


    override fun trackIssueDateChanged(page: Int) {
    }

    override fun trackSearch(method: String) {
    }

    override fun trackAccounts() {
    }

    override fun trackLatestNewsScreen(context: FragmentActivity) {
    }

    override fun trackViewItemList(newspaper: Issue?) {
    }

    override fun trackSignupForm() {
    }

    override fun trackSearchActivated(context: Activity, term: String) {
    }

    override fun trackBookmarks(context: FragmentActivity, collection: Collection) {
    }

    override fun trackExpiredFreeTrialScreen(context: FragmentActivity) {
    }

    override fun onSettingsOpened() {
    }

    override fun onDownloadsOpened() {
    }

    override fun onAppStop() {

    }

    override fun trackIssueFlow(context: Activity, newspaper: LibraryItem) {
    }

    override fun trackSplashScreen(context: FragmentActivity) {
    }

    override fun onSettingsClosed() {
    }

    override fun trackCatalog(context: FragmentActivity, path: String) {

    }

    /**
     * Logs af_login without the service or the method.
     */
    override fun trackLogin(service: Service, method: String) {
        tracker.logEvent2("af_login", null)
    }

    override fun trackCanOfferAutoTranslation(enabled: Boolean) {
    }

    /**
     * The sign-in form is reported as af_first_open, not as a sign-in event.
     */
    override fun trackSignInForm() {
        tracker.logEvent2("af_first_open", null)
    }

    override fun trackAllPaymentOptions() {
    }

    override fun onAdClicked() {
    }

    override fun trackFavoriteRemoved(newspaper: Issue) {
    }

    override fun onNotificationOpened() {
    }

    override fun trackWelcomeScreen(context: FragmentActivity) {
    }

    override fun trackMainMenu(section: String) {
    }

    /**
     * Only turning auto-download on is logged. When added is false, nothing is sent.
     */
    override fun trackAutoDownloadSwitched(newspaper: Issue, added: Boolean) {
        if(added) {
            tracker.logEvent2("af_auto_download", null)
        }
    }

    override fun trackSupplementScreen(context: FragmentActivity) {
    }

    override fun trackPublicationDetailsScreen(context: FragmentActivity) {
    }

    override fun trackPurchase(price: Double, currency: String) {
    }

    override fun trackSignUpScreen() {
    }

    override fun trackFavoriteAdded(newspaper: Issue) {
    }

    override fun trackPublicationOpened(item: LibraryItem) {
    }

    override fun trackCyveVan(context: FragmentActivity) {
    }

    override fun trackSignInScreen(context: Activity) {
    }

    override fun trackViewItem(item: AnalyticsEvent.PurchaseItem, newspaper: Issue?) {

    }

    /**
     * Logs af_audio_play without any issue details.
     */
    override fun trackListen(newspaper: Issue) {
        tracker.logEvent2("af_audio_play", null)
    }

    override fun trackIssueOrder(context: FragmentActivity, newspaper: Issue) {
    }

    override fun onAppStart() {
    }

    /**
     * For example, title "Budget vote" shared to a target whose name is EMAIL sends af_share with
     * these values: AFEventParamDescription="Budget vote", platform="EMAIL", plus deviceSpoorId.
     */
    override fun trackShared(content: AnalyticsEvent.ShareTarget, title: String) {

        val eventList: MutableMap<String, Any?> = HashMap()
        eventList["AFEventParamDescription"] = title
        eventList["platform"] = content.name

        tracker.logEvent2("af_share", eventList)
    }

    override fun onSessionStart() {
    }


    override fun trackSignUp(method: String) {
    }

    override fun onAutoLoginChanged(enabled: Boolean) {
    }

    override fun trackBanner(card: AnalyticsEvent.AnalyticsSection, action: AnalyticsEvent.AnalyticsAction, context: AnalyticsEvent.AnalyticsCategory) {
    }

    override fun onLibraryItemOpened(libraryItem: LibraryItem?) {
    }

    override fun trackSearchDropdown(context: Activity, type: String, term: String) {
    }
}
