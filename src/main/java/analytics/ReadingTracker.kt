/*
 * Reports reading activity and user identity to the shared Compass tracker while filling the app's
 * AnalyticsEvent and ActivityLauncher contracts. On construction it sets the tracked user from the
 * current service, then keeps it current by listening on the ServiceLocator bus for pairing and
 * subscription-loaded events of primary services. Article navigation becomes a Compass page view,
 * and closing settings stops tracking. Banner and search-dropdown events go to
 * AnalyticsEvent.TrackingEvents, several callbacks defer to the interface defaults, and the rest
 * have empty bodies.
 */
package analytics

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.browse.ActivityLauncher
import app.browse.AnalyticsEvent
import app.cache4.ServiceLocator
import app.config.AppConfig
import app.events2.ServicePairEvent
import app.events2.UserSubscriptionLoadedEvent
import app.library.LibraryItem
import app.article2.Article
import android.webkit.URLUtil
import com.marfeel.compass.core.model.compass.UserType
import com.marfeel.compass.tracker.CompassTracking
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * serviceManager is not kept as a field; the init block reads it once for the service that is
 * current at construction.
 */
class ReadingTracker(serviceManager: ServiceManager, private val appConfiguration: AppConfig) :
    AnalyticsEvent, ActivityLauncher {

    /**
     * Captured once at construction; trackArticleNavigation, onSettingsClosed and
     * applyUserIdentity all report through this same instance.
     */
    private val tracking: CompassTracking = CompassTracking.getInstance()

    override fun onNetworkChanged() {

    }

    override fun trackPermission(action: AnalyticsEvent.PermissionAction) {
        super.trackPermission(action)
    }

    /**
     * Only the source article is reported; target, navigationType, direction and forward do not
     * affect what Compass receives.
     */
    override fun trackArticleNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        target: Article?,
        forward: Boolean
    ) {
        val url: String? = article.url
        // URLUtil.isValidUrl returns false for a null or empty url, so the forced unwrap below
        // runs only when the url passed the check.
        if(URLUtil.isValidUrl(url)) {
            tracking.trackNewPage(url!!)
        } else {
            // Without a usable url a page address is built from the configured host and the raw,
            // unencoded title, e.g. title "Budget" gives hostUrl + "/article/Budget".
            tracking.trackNewPage(appConfiguration.oemBuildParams.hostUrl + "/article/" + article.title)
        }
    }

    override fun trackIssueDateChanged(page: Int) {

    }

    override fun trackCommentsList(context: Activity, article: Article) {

    }

    override fun trackReplica(context: Activity, newspaper: LibraryItem, path: String?) {

    }

    override fun trackSearch(query: String) {
        super.trackSearch(query)
    }

    override fun trackTranslationToggle(
        from: Boolean,
        sourceLanguage: String,
        targetLanguage: String,
        flowType: AnalyticsEvent.TranslationFlowType
    ) {
        super.trackTranslationToggle(from, sourceLanguage, targetLanguage, flowType)
    }

    override fun trackFreeTrialScreen(context: FragmentActivity) {

    }

    override fun trackMainMenu(selection: String) {
    }

    override fun onCartOpened() {

    }

    override fun trackCatalog(context: FragmentActivity, path: String) {

    }

    override fun onSettingsOpened() {

    }

    override fun trackSearchResults(
        context: FragmentActivity,
        term: String,
        contextName: AnalyticsEvent.SourceScreen
    ) {

    }

    override fun trackArticleText(context: FragmentActivity, article: Article) {

    }

    override fun trackAllPaymentOptions() {

    }

    override fun trackSignInScreen(context: Activity) {

    }

    override fun launchActivity(activity: Activity, requestCode: Int, title: String?) {

    }

    override fun onAutoLoginChanged(available: Boolean) {

    }

    override fun trackExpiredFreeTrialScreen(context: FragmentActivity) {

    }

    override fun trackTranslation(
        sourceLanguage: String,
        targetLanguage: String,
        flowType: AnalyticsEvent.TranslationFlowType
    ) {
        super.trackTranslation(sourceLanguage, targetLanguage, flowType)
    }

    override fun trackArticle(article: Article) {
        super.trackArticle(article)
    }

    override fun trackCustom(objectId: String, contentId: String, source: String, target: String) {
        super.trackCustom(objectId, contentId, source, target)
    }

    override fun onOfflineChanged(enabled: Boolean) {

    }

    override fun trackAccounts() {

    }

    override fun trackListen(newspaper: Issue) {

    }

    override fun trackWelcomeScreen(context: FragmentActivity) {

    }

    override fun trackCyveVan(context: FragmentActivity) {

    }

    override fun onSessionStart() {

    }

    override fun trackSignupForm() {

    }

    override fun trackSignUpScreen() {

    }

    override fun trackBanner(
        category: AnalyticsEvent.AnalyticsSection,
        action: AnalyticsEvent.AnalyticsAction,
        label: AnalyticsEvent.AnalyticsCategory
    ) {
        // Banner events go to the shared card-event helper rather than to Compass.
        AnalyticsEvent.TrackingEvents.trackCardEvent(category, action, label)
    }


    override fun onResult(requestCode: Int, title: String?) {

    }

    override fun onNotificationOpened() {

    }

    override fun trackLogin(service: Service, method: String) {

    }

    override fun trackLinkClicked(type: String, id: String) {
        super.trackLinkClicked(type, id)
    }

    override fun trackPurchase(amount: Double, currency: String) {

    }

    override fun trackViewItemList(newspaper: Issue?) {

    }

    override fun trackAutoDownloadSwitched(newspaper: Issue, success: Boolean) {

    }

    override fun trackSupplementScreen(context: FragmentActivity) {

    }

    override fun trackLatestNewsScreen(context: FragmentActivity) {

    }

    override fun trackShared(content: AnalyticsEvent.ShareTarget, title: String) {

    }

    override fun trackPublicationOpened(item: LibraryItem) {
        super.trackPublicationOpened(item)
    }

    override fun trackBookmarks(context: FragmentActivity, collection: Collection) {

    }

    override fun trackViewItem(item: AnalyticsEvent.PurchaseItem, collection: Issue?) {

    }

    override fun onSettingsClosed() {
        // Compass is stopped here, and no method in this class starts tracking again.
        tracking.stopTracking()
    }

    override fun onLibraryItemOpened(item: LibraryItem?) {

    }

    override fun onAppStart() {

    }

    override fun trackSignUp(method: String) {

    }

    override fun trackPublicationDetailsScreen(context: FragmentActivity) {

    }

    override fun onAdClicked() {

    }

    override fun trackSettings(section: String) {

    }

    override fun onAppStop() {

    }

    override fun trackSignInForm() {

    }

    override fun trackSettingToggle(section: String, currentIssue: Boolean) {
        super.trackSettingToggle(section, currentIssue)
    }

    override fun onDownloadsOpened() {

    }

    override fun trackNamedEvent(source: String, destination: String) {
        super.trackNamedEvent(source, destination)
    }

    override fun trackFavoriteAdded(newspaper: Issue) {

    }

    override fun trackSearchActivated(context: Activity, term: String) {

    }

    override fun trackAddToCart(item: AnalyticsEvent.PurchaseItem, collection: Issue?) {

    }

    override fun trackSearchDropdown(activity: Activity, action: String, data: String) {
        // The search dropdown goes to the shared search-event helper, which receives the activity
        // with the action and data.
        AnalyticsEvent.TrackingEvents.trackSearchEvent(activity, action, data)
    }

    override fun trackDownloaded(context: FragmentActivity) {

    }

    override fun trackLatestIssuesScreen(context: FragmentActivity) {

    }

    override fun trackSplashScreen(context: FragmentActivity) {

    }

    override fun trackIssueOrder(context: FragmentActivity, newspaper: Issue) {

    }

    override fun onLibraryItemChanged(item: LibraryItem?) {

    }

    override fun trackIssueFlow(context: Activity, newspaper: LibraryItem) {

    }

    override fun trackFavoriteRemoved(issue: Issue) {

    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order; tracking is declared
     * above, so it is already set when applyUserIdentity runs here.
     */
    init {
        val service: Service? = serviceManager.currentService
        // With no current service the user stays unset until one of the events below arrives.
        service?.let { applyUserIdentity(it) }
        // Re-apply the tracked user whenever a primary service is paired or its subscription loads
        ServiceLocator
            .toObservable(ServicePairEvent::class.java)
            .filter { it.service.isPrimary }
            .subscribe { applyUserIdentity(it.service) }
        // A subscription can change after pairing, so the user type is derived again once the
        // primary service's subscription loads.
        ServiceLocator
            .toObservable(
                UserSubscriptionLoadedEvent::class.java)
            .filter { it.service.isPrimary }
            .subscribe { applyUserIdentity(it.service) }
    }

    /**
     * Picks a site user id and a Compass user type from the service and sets both on the tracker;
     * called from init and from both event subscriptions.
     */
    private fun applyUserIdentity(service: Service) {
        // The build flag chooses between the internal reference number and the numeric service id
        // as the analytics user id.
        val userId: String? = if (appConfiguration.oemBuildParams.useInternalRefNumberAsAnalyticsUserId) {
            service.internalRefNumber
        } else {
            service.serviceId.toString()
        }

        // A missing internal reference number falls back to the service id, e.g. a null ref number
        // with serviceId 42 sends "42".
        val identifier = userId ?: service.serviceId.toString()
        val subscription = service.subscriptionInfo
        // The checks run in order, so a signed-in user on the "User_access_4_bundle" subscription
        // gets Custom(4), not Logged; a null subscription skips straight to the sign-in check.
        val userType = when {
            subscription?.name == "User_access_4_bundle" -> UserType.Custom(4)
            !service.isAnonymous() -> UserType.Logged
            else -> UserType.Anonymous
        }
        // Type and id are set on every call, so the latest pairing or subscription event replaces
        // any earlier identity.
        tracking.setUserType(userType)
        tracking.setSiteUserId(identifier)
    }

}
