/*
 * Turns app navigation and analytics hooks into Spoor tracking events. A handful of hooks build a
 * PageViewEvent, BarrierViewEvent or CtaClickEvent and pass it to SpoorTracker.postEvent, which
 * runs it on an RxJava io thread and logs any failure through Timber instead of throwing to the
 * caller. The events read the ids that SpoorTracker.initSpoorIds writes into SpoorClient's pageUrl
 * and pageTitle, so that method runs at construction and again whenever a ServicePairEvent or
 * ServiceFlagEvent arrives. Most other hooks are empty, and a few forward to AnalyticsEvent
 * defaults or its TrackingEvents helpers.
 */
package app.analytics2

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import app.browse.AnalyticsEvent
import app.browse.NavigationCallback
import app.cache4.ServiceLocator
import app.config.DeviceIdentifier
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import app.library.LibraryItem
import app.calrilor.handlers.ViewMode
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.theborneopost.android.R
import io.reactivex.rxjava3.core.Single
import java.util.UUID
import timber.log.Timber
import tracking.SpoorClient

/**
 * [AnalyticsEvent] implementation that reports barrier, call-to-action and page view events to Spoor.
 */

class ViewEventTracker(val context: Context, generalInfo: DeviceIdentifier, private val serviceManager: ServiceManager) :
        AnalyticsEvent,
        NavigationCallback {

    /**
     * Holds only what is needed to refresh the ids; events are sent through its companion, not
     * through this instance.
     */
    private val spoorTracker = SpoorTracker(generalInfo, serviceManager)

    init {
        // Runs on the constructing thread, so SpoorClient.instance must already be set or
        // construction fails with a RuntimeException.
        spoorTracker.initSpoorIds()
        // Each later service pairing or flag event derives the ids again, so pageTitle follows
        // whichever service is current at that moment.
        ServiceLocator.toObservable(ServicePairEvent::class.java).subscribe { spoorTracker.initSpoorIds() }
        ServiceLocator.toObservable(ServiceFlagEvent::class.java).subscribe { spoorTracker.initSpoorIds() }
    }

    /**
     * Hooks with empty bodies, like this one, record nothing for this tracker.
     */
    override fun trackSupplementScreen(context: FragmentActivity) {
    }

    override fun trackDownloaded(context: FragmentActivity) {
    }

    override fun trackIssueDateChanged(page: Int) {

    }

    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, prevArticle: Article?, isRelated: Boolean) {
        // Reports the article screen with the headline text as content; the navigation type, the
        // direction and the previous article are not sent.
        SpoorTracker.postEvent(PageViewEvent("article", article.headline.text))
    }

    override fun trackSignInScreen(context: Activity) {

    }

    override fun trackCommentsList(context: Activity, article: Article) {

    }

    override fun trackIssueFlow(context: Activity, newspaper: LibraryItem) {
    }

    override fun trackReplica(context: Activity, newspaper: LibraryItem, action: String?) {

    }

    override fun onLibraryItemOpened(titleLease: LibraryItem?) {

    }

    override fun onCartOpened() {

    }

    override fun trackSearch(term: String) {
        // The qualified super call runs the default body declared in AnalyticsEvent, so this
        // tracker adds nothing of its own here.
        super<AnalyticsEvent>.trackSearch(term)
    }

    override fun trackTranslationToggle(isSubscribed: Boolean, offerId: String, offerName: String, flowType: AnalyticsEvent.TranslationFlowType) {
        super<AnalyticsEvent>.trackTranslationToggle(isSubscribed, offerId, offerName, flowType)
    }

    override fun trackCatalog(context: FragmentActivity, path: String) {
        // Catalog views carry no content value.
        SpoorTracker.postEvent(PageViewEvent("catalog",null))
    }

    override fun trackFreeTrialScreen(context: FragmentActivity) {

    }

    override fun onClose() {
        // Closing the barrier pop-up is sent as a CTA click with path "barrier-pop-up|cancel",
        // content type "catalog" and no content name.
        SpoorTracker.sendSpoorEvent("barrier-pop-up|cancel", "catalog", null, "barrier pop up")
    }

    override fun onSearch(issueTitle: String?) {
        // Sends a POPUP barrier view; a null issue title becomes an empty edition string.
        SpoorTracker.postEvent(BarrierViewEvent(ViewMode.POPUP, issueTitle ?: ""))
    }

    override fun trackMainMenu(selection: String) {

    }

    override fun trackSignInForm() {

    }

    override fun trackAccounts() {

    }

    override fun onOfflineChanged(hasNetwork: Boolean) {

    }

    override fun onSettingsClosed() {

    }

    override fun trackTranslation(offerId: String, offerName: String, flowType: AnalyticsEvent.TranslationFlowType) {
        super<AnalyticsEvent>.trackTranslation(offerId, offerName, flowType)
    }

    override fun trackArticle(article: Article) {
        super<AnalyticsEvent>.trackArticle(article)
    }

    override fun trackCustom(eventCategory: String, eventAction: String, eventLabel: String, eventValue: String) {
        super<AnalyticsEvent>.trackCustom(eventCategory, eventAction, eventLabel, eventValue)
    }

    override fun trackSignUpScreen() {

    }

    override fun trackPurchase(newSum: Double, currency: String) {

    }

    override fun trackWelcomeScreen(context: FragmentActivity) {

    }

    override fun onDownloadsOpened() {

    }

    override fun onAutoLoginChanged(visibility: Boolean) {

    }

    override fun onAppStart() {

    }

    override fun onBack() {
        // The content name is the app's Subscribe string resource, so the value sent depends on
        // the current locale.
        val contentName = context.getString(R.string.subscribe)
        SpoorTracker.sendSpoorEvent("barrier-pop-up|subscribe", "barrier", contentName, "barrier pop up")
    }

    override fun trackAllPaymentOptions() {

    }

    override fun onAppStop() {

    }

    override fun trackIssueOrder(context: FragmentActivity, newspaper: Issue) {

    }

    override fun trackFavoriteAdded(newspaper: Issue) {

    }

    override fun trackListen(newspaper: Issue) {

    }

    override fun trackBookmarks(context: FragmentActivity, collection: Collection) {

    }

    override fun trackAutoDownloadSwitched(newspaper: Issue, isBackground: Boolean) {

    }

    override fun trackFavoriteRemoved(newspaper: Issue) {

    }

    override fun onAdClicked() {

    }

    override fun onSessionStart() {

    }

    override fun trackLatestNewsScreen(context: FragmentActivity) {

    }

    override fun trackPublicationDetailsScreen(context: FragmentActivity) {

    }

    override fun onRetry() {
        // Same pattern as onBack, with the sign-in label and content type "sign-in".
        val contentName = context.getString(R.string.sign_in)
        SpoorTracker.sendSpoorEvent("barrier-pop-up|sign-in", "sign-in", contentName, "barrier pop up")
    }

    override fun trackSignupForm() {

    }

    override fun onNotificationOpened() {

    }

    override fun trackSignUp(method: String) {

    }

    override fun trackLatestIssuesScreen(context: FragmentActivity) {

    }

    override fun trackViewItem(item: AnalyticsEvent.PurchaseItem, titleLease: Issue?) {

    }

    override fun trackBanner(section: AnalyticsEvent.AnalyticsSection, action: AnalyticsEvent.AnalyticsAction, category: AnalyticsEvent.AnalyticsCategory) {
        // Delegates to the shared TrackingEvents helper rather than to Spoor.
        AnalyticsEvent.TrackingEvents.trackCardEvent(section, action, category)
    }

    override fun onSettingsOpened() {

    }

    override fun trackArticleText(context: FragmentActivity, article: Article) {

    }

    override fun trackSettings(section: String) {

    }

    override fun trackCyveVan(context: FragmentActivity) {

    }

    override fun trackShared(content: AnalyticsEvent.ShareTarget, title: String) {

    }

    override fun trackSplashScreen(context: FragmentActivity) {
    }

    override fun trackAddToCart(item: AnalyticsEvent.PurchaseItem, newspaper: Issue?) {
        // The offer id is embedded in the path: itemId 42 yields "barrier|offer<42>", and the item
        // name becomes the content name.
        SpoorTracker.sendSpoorEvent("barrier|offer<${item.itemId}>", "signup", item.itemName, "barrier")
    }

    override fun trackExpiredFreeTrialScreen(context: FragmentActivity) {
    }

    override fun trackSearchActivated(context: Activity, term: String) {

    }

    override fun trackSearchResults(context: FragmentActivity, term: String, contextName: AnalyticsEvent.SourceScreen) {

    }

    override fun trackLogin(service: Service, method: String) {

    }

    override fun trackSearchDropdown(activity: Activity, scope: String, method: String) {
        AnalyticsEvent.TrackingEvents.trackSearchEvent(activity, scope, method)
    }

    override fun trackNamedEvent(pageTitle: String, pageUrl: String) {
        super<AnalyticsEvent>.trackNamedEvent(pageTitle, pageUrl)
    }

    override fun trackSettingToggle(id: String, silentMode: Boolean) {
        super<AnalyticsEvent>.trackSettingToggle(id, silentMode)
    }

    override fun trackPermission(action: AnalyticsEvent.PermissionAction) {
        super<AnalyticsEvent>.trackPermission(action)
    }

    override fun onLibraryItemChanged(newspaper: LibraryItem?) {
        // Only a non-null item is forwarded; null is ignored.
        newspaper?.let { AnalyticsEvent.TrackingEvents.trackItemEvent(it) }
    }

    override fun trackViewItemList(newspaper: Issue?) {
        // Sends a full barrier page view; the edition is the issue title, or empty when no issue
        // is given.
        SpoorTracker.postEvent(BarrierViewEvent(ViewMode.BARRIER, newspaper?.title ?: ""))
    }

    override fun trackLinkClicked(contentId: String, contentName: String) {
        // Both arguments are ignored: each link click is reported as the restore-purchase CTA,
        // with the localized restore label and no content type.
        val restoreName = context.getString(R.string.oem_payment_options_restore_purchases_restore_purchases)
        SpoorTracker.sendSpoorEvent("barrier|restore-purchase", null, restoreName, "barrier")
    }

    override fun onNetworkChanged() {

    }

    override fun trackPublicationOpened(newspaper: LibraryItem) {
        // Opening a publication reports the "replica" page with no content value.
        SpoorTracker.postEvent(PageViewEvent("replica", null))
    }

    /**
     * Writes the ids that the events read; its companion posts events without needing an instance.
     */
    private class SpoorTracker(
        private val generalInfo: DeviceIdentifier,
        private val serviceManager: ServiceManager
    ) {
        /**
         * Derives the spoor id from the device id and stores it together with the id of the current service.
         */
        fun initSpoorIds() {
            val spoorClient = SpoorClient.instance
                    ?: throw RuntimeException("Spoor is not initialized")
            // A name-based (MD5) UUID, so the same device id always yields the same id across
            // launches. A null device id is treated as an empty one.
            val browserId = UUID.nameUUIDFromBytes(generalInfo.deviceId.orEmpty().toByteArray()).toString()

            // Null when no service is current; otherwise the id as text, so id 7 gives "7".
            val contentModeId = serviceManager.currentService?.id?.toString()

            // pageUrl receives the device-derived id and pageTitle the service id. Events read
            // them back as the SpoorDevice and SpoorUser ids, and a null pageTitle is passed on as
            // a null user id.
            spoorClient.pageUrl = browserId
            spoorClient.pageTitle = contentModeId
        }

        companion object {
            /**
             * viewType and componentName become the click context's contentType and contentName.
             */
            fun sendSpoorEvent(path: String, viewType: String?, componentName: String?, screen: String) {
                postEvent(CtaClickEvent(path, viewType, componentName, screen))
            }

            /**
             * Runs the event on the io scheduler, so the caller never blocks and never sees the
             * event's exceptions. Events posted separately may run on different threads, so their
             * send order is not fixed.
             */
            fun postEvent(event: () -> Unit) {
                Single.fromCallable(EventCallable(event))
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .subscribe(SuccessHandler, ErrorHandler)
            }

            /**
             * Success carries no data and needs no action.
             */
            val SuccessHandler: (Unit) -> Unit = { }

            /**
             * Each failure, such as a missing SpoorClient or pageUrl, is only logged.
             */
            val ErrorHandler: (Throwable) -> Unit = {
                Timber.e(it)
            }
        }
    }
}
