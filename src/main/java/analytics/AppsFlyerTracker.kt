package analytics

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import app.browse.AnalyticsEvent
import app.cache4.ServiceLocator
import app.catalog.load.CallbackAdapter
import app.config.DeviceIdentifier
import app.config.LambdaConsumer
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

/**
 * Sends a few events to AppsFlyer; every callback with an empty body sends nothing.
 */
class AppsFlyerTracker(context: Context, val generalInfo: DeviceIdentifier, serviceManager: ServiceManager) : AnalyticsEvent {

    /**
     * Passes each new messaging token to AppsFlyer as its uninstall token.
     */
    inner class PushTokenListener(private val applicationContext: Context): PushTokenHandler {
        override fun onNewToken(token: String) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
        }

        override fun onMessageReceived(message: RemoteMessage) = false

    }

    inner class AppsFlyerEventLogger(private val context: Context) {
        private var customerUserId: String? = null

        fun updateCustomerUserId(){
            // Name-based UUID, so the same deviceId2 always maps to the same customer user id.
            customerUserId = UUID.nameUUIDFromBytes(generalInfo.deviceId2?.toByteArray()).toString()
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId)
        }

        fun logEvent2(event: String, eventValues: Map<String, Any?>?) {
            // A new map, so the caller's map (possibly read-only) is never changed.
            val eventList: MutableMap<String, Any?> = HashMap()
            eventValues?.let { eventList.putAll(it) }
            // Put after the caller's values, so it overrides any caller key of this name; empty
            // string if no id is set.
            eventList["deviceSpoorId"] = customerUserId ?: ""
            AppsFlyerLib.getInstance().logEvent(context, event, eventList)
        }
    }

    /**
     * Declared before init so it is already built when init runs; Kotlin runs initializers in
     * declaration order.
     */
    private val tracker = AppsFlyerEventLogger(context)

    init {
        val pushTokenListener = PushTokenListener(context)
        // The listener gets later token changes, and the fetch below supplies the current token
        // once at startup.
        GcmListener.listeners.add(pushTokenListener)
        FirebaseMessaging.getInstance().token.addOnSuccessListener(CallbackAdapter(pushTokenListener))

        // Set once now, then recomputed on every ServicePairEvent and ServiceFlagEvent.
        tracker.updateCustomerUserId()
        ServiceLocator
            .toObservable(ServicePairEvent::class.java)
            .subscribe(ConsumerAdapter {
                tracker.updateCustomerUserId()
            })
        ServiceLocator
            .toObservable(ServiceFlagEvent::class.java)
            .subscribe(LambdaConsumer({ _: ServiceFlagEvent ->
                tracker.updateCustomerUserId()
            }, 1))
    }

    override fun openArticleView(context: Activity, article: Article) {
    }

    override fun activities(context: FragmentActivity) {
    }


    override fun trackScreenSource(context: FragmentActivity, term: String, contextName: AnalyticsEvent.ContextName) {
    }

    override fun onFragmentSaved(context: FragmentActivity) {
    }

    override fun trackArticleShare(
        navigationType: String,
        direction: String,
        article: Article,
        otherArticle: Article?,
        flag: Boolean
    ) {
        // The article's id is sent as the content id of a content-view event.
        val eventValues = mapOf(
            "AFEventParamContentType" to "article",
            "AFEventParamContentId" to article.id
        )
        tracker.logEvent2("af_content_view", eventValues)
    }


    override fun trackEvent(selection: String) {
    }

    override fun onFragmentStarted(context: FragmentActivity) {
    }

    override fun trackPurchaseStart(item: AnalyticsEvent.PurchaseItem, newspaper: Issue?) {
    }

    override fun trackArticleSave(article: Article) {
        val action = "added"
        if(action == "added") {
            tracker.logEvent2("af_article_saved", null)
        }
    }

    override fun trackOfflineMode(enabled: Boolean) {
    }

    override fun trackItemClick(item: LibraryItem?) {
    }

    override fun onReset() {
    }

    override fun onRetry() {
    }

    override fun trackArticleOpen(context: FragmentActivity, article: Article) {
    }

    override fun openIssueView(
        context: Activity,
        newspaper: LibraryItem,
        str: String?
    ) {
    }


    override fun trackPageView(page: Int) {
    }

    override fun trackSourceChange(method: String) {
    }

    override fun onSync() {
    }

    override fun onFragmentDestroyed(context: FragmentActivity) {
    }

    override fun trackCatalogItem(newspaper: Issue) {
    }

    override fun onError() {
    }

    override fun openUrl(context: Activity, term: String) {
    }

    override fun trackCollectionOpen(context: FragmentActivity, collection: Collection) {
    }

    override fun onFragmentAttached(context: FragmentActivity) {
    }

    override fun onPurchaseComplete() {
    }

    override fun onLoadComplete() {
    }

    override fun onAppPause() {

    }

    override fun openItem(context: Activity, newspaper: LibraryItem) {
    }

    override fun onFragmentStopped(context: FragmentActivity) {
    }

    override fun onSignOut() {
    }

    override fun trackFragmentTitle(context: FragmentActivity, path: String) {

    }

    /**
     * Logged for every service and method, which are not sent.
     */
    override fun trackServiceUse(service: Service, method: String) {
        tracker.logEvent2("af_login", null)
    }

    override fun trackNotificationToggle(enabled: Boolean) {
    }

    override fun onSignIn() {
        tracker.logEvent2("af_first_open", null)
    }

    override fun onDismiss() {
    }

    override fun onBackPressed() {
    }

    override fun trackCatalogClick(newspaper: Issue) {
    }

    override fun onAppResume() {
    }

    override fun onFragmentHidden(context: FragmentActivity) {
    }

    override fun trackTab(section: String) {
    }

    /**
     * Only additions are logged; a removal sends nothing.
     */
    override fun trackFavoriteChange(newspaper: Issue, added: Boolean) {
        if(added) {
            tracker.logEvent2("af_auto_download", null)
        }
    }

    override fun onFragmentCreated(context: FragmentActivity) {
    }

    override fun onFragmentDetached(context: FragmentActivity) {
    }

    override fun trackPrice(price: Double, currency: String) {
    }

    override fun onRefresh() {
    }

    override fun trackCatalogSelect(newspaper: Issue?) {
    }

    override fun trackItemShown(item: LibraryItem?) {
    }

    override fun onFragmentShown(context: FragmentActivity) {
    }

    override fun onActivityCreated(context: Activity) {
    }

    override fun trackPurchase(item: AnalyticsEvent.PurchaseItem, newspaper: Issue?) {

    }

    override fun trackCatalogOpen(newspaper: Issue) {
        tracker.logEvent2("af_audio_play", null)
    }

    override fun trackCatalogView(context: FragmentActivity, newspaper: Issue) {
    }

    override fun onPurchaseStart() {
    }

    override fun trackShare(content: AnalyticsEvent.ShareTarget, title: String) {

        // The title goes out as the description and the share target's name as the platform.
        val eventList: MutableMap<String, Any?> = HashMap()
        eventList["AFEventParamDescription"] = title
        eventList["platform"] = content.name

        tracker.logEvent2("af_share", eventList)
    }

    override fun onSessionEnd() {
    }

}
