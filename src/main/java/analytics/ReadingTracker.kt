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
import app.util.PurchaseChecker
import com.marfeel.compass.core.model.compass.UserType
import com.marfeel.compass.tracker.CompassTracking
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Bridges the app's analytics and launcher callbacks to Compass tracking; callbacks with empty
 * bodies are deliberate no-ops, and only the overrides that forward to AnalyticsEvent or Compass
 * produce events.
 */
class ReadingTracker(serviceManager: ServiceManager, private val appConfiguration: AppConfig) :
    AnalyticsEvent, ActivityLauncher {

    /**
     * One shared Compass instance, so CompassInitializer.initialize must have run before this
     * tracker is constructed.
     */
    private val tracking: CompassTracking = CompassTracking.getInstance()

    override fun onBrowseStarted() {

    }

    override fun trackPermission(action: AnalyticsEvent.PermissionAction?) {
        AnalyticsEvent.logPermission(action)
    }

    override fun trackArticleNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        target: Article?,
        forward: Boolean
    ) {
        // The article URL is checked once here and force-unwrapped below, so isValidUrl must
        // reject null.
        val url: String? = article.url
        if(PurchaseChecker.isValidUrl(url)) {
            tracking.trackNewPage(url!!)
        } else {
            tracking.trackNewPage(appConfiguration.oemBuildParams.hostUrl + "/article/" + article.title)
        }
    }

    override fun onPageChanged(page: Int) {

    }

    override fun onArticleOpened(context: Activity, article: Article) {

    }

    override fun onNewspaperOpened(context: Activity, newspaper: LibraryItem, path: String?) {

    }

    override fun trackQuery(query: String?) {
        AnalyticsEvent.logQuery(query)
    }

    override fun trackTranslation(
        from: Boolean,
        sourceLanguage: String?,
        targetLanguage: String?,
        flowType: AnalyticsEvent.TranslationFlowType?
    ) {
        AnalyticsEvent.logTranslation(sourceLanguage, targetLanguage, flowType)
    }

    override fun onFragmentAttached(context: FragmentActivity) {

    }

    override fun onTextSelected(selection: String) {
    }

    override fun onSearchOpened() {

    }

    override fun onPathOpened(context: FragmentActivity, path: String) {

    }

    override fun onSettingsOpened() {

    }

    override fun onSearchSubmitted(
        context: FragmentActivity,
        term: String,
        contextName: AnalyticsEvent.SearchContext
    ) {

    }

    override fun onArticleViewed(context: FragmentActivity, article: Article) {

    }

    override fun onLogout() {

    }

    override fun onActivityResumed(context: Activity) {

    }

    override fun launchActivity(activity: Activity, requestCode: Int, title: String) {

    }

    override fun onConnectivityChanged(available: Boolean) {

    }

    override fun onContextShown(context: FragmentActivity) {

    }

    override fun trackTranslationAction(
        sourceLanguage: String?,
        targetLanguage: String?,
        flowType: AnalyticsEvent.TranslationFlowType?
    ) {
        AnalyticsEvent.logTranslationAction(sourceLanguage, targetLanguage, flowType)
    }

    override fun trackArticleRead(article: Article?) {
        AnalyticsEvent.logArticleRead(article)
    }

    override fun trackShare(objectId: String?, contentId: String?, source: String?, target: String?) {
        AnalyticsEvent.logShare(objectId, contentId, source, target)
    }

    override fun onSyncChanged(enabled: Boolean) {

    }

    override fun onAppBackground() {

    }

    override fun onIssueSelected(newspaper: Issue) {

    }

    override fun onFragmentResumed(context: FragmentActivity) {

    }

    override fun onFragmentPaused(context: FragmentActivity) {

    }

    override fun onSessionEnded() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun trackEvent(
        category: AnalyticsEvent.AnalyticsSection?,
        action: AnalyticsEvent.AnalyticsAction?,
        label: AnalyticsEvent.AnalyticsCategory?
    ) {
        AnalyticsEvent.logEvent(category, action, label)
    }


    override fun onResult(requestCode: Int, title: String) {

    }

    override fun onDownloadStarted() {

    }

    override fun onLoginMethod(service: Service, method: String) {

    }

    override fun trackOpen(type: String?, id: String?) {
        AnalyticsEvent.logOpen(type, id)
    }

    override fun onPurchase(amount: Double, currency: String) {

    }

    override fun onNewspaperShown(newspaper: Issue) {

    }

    override fun onNewspaperDownloaded(newspaper: Issue, success: Boolean) {

    }

    override fun onFragmentCreated(context: FragmentActivity) {

    }

    override fun onFragmentDestroyed(context: FragmentActivity) {

    }

    override fun onContentShown(content: AnalyticsEvent.ContentType, title: String) {

    }

    override fun trackNewspaper(item: LibraryItem?) {
        AnalyticsEvent.logNewspaper(item)
    }

    override fun onCollectionSelected(context: FragmentActivity, collection: Collection) {

    }

    override fun onItemViewed(item: AnalyticsEvent.ListItem, collection: Issue?) {

    }

    /**
     * Stops Compass page tracking; nothing in this class restarts it.
     */
    override fun onTrackingStopped() {
        tracking.stopTracking()
    }

    override fun onNewspaperRemoved(item: LibraryItem?) {

    }

    override fun onStart() {

    }

    override fun onSignInMethod(method: String) {

    }

    override fun onDialogShown(context: FragmentActivity) {

    }

    override fun onBackPressed() {

    }

    override fun onSectionSelected(section: String) {

    }

    override fun onStop() {

    }

    override fun onLogin() {

    }

    override fun trackSection(section: String?, currentIssue: Boolean) {
        // currentIssue is accepted for the interface but not forwarded.
        AnalyticsEvent.logSection(section)
    }

    override fun onDrawerOpened() {

    }

    override fun trackNavigation(source: String?, destination: String?) {
        AnalyticsEvent.logNavigation(source, destination)
    }

    override fun onIssueLoaded(newspaper: Issue) {

    }

    override fun onActivitySearch(context: Activity, term: String) {

    }

    override fun onItemClicked(item: AnalyticsEvent.ListItem, collection: Issue?) {

    }

    override fun trackActivityEvent(activity: Activity?, action: String?, data: String?) {
        AnalyticsEvent.logActivityEvent(activity, action, data)
    }

    override fun onContextPaused(context: FragmentActivity) {

    }

    override fun onContextResumed(context: FragmentActivity) {

    }

    override fun onContextStopped(context: FragmentActivity) {

    }

    override fun onIssueOpened(context: FragmentActivity, newspaper: Issue) {

    }

    override fun onNewspaperRefreshed(item: LibraryItem?) {

    }

    override fun onNewspaperViewed(context: Activity, newspaper: LibraryItem) {

    }

    override fun onNewspaperSelected(issue: Issue?) {

    }

    /**
     * Applies the identity of the service current at construction, if any, then keeps it in step
     * with later pairing and subscription events.
     */
    init {
        val service: Service? = serviceManager.currentService
        service?.let { applyUserIdentity(it) }
        // Re-apply the tracked user whenever a primary service is paired or its subscription loads
        ServiceLocator.getInstance()
            .toObservable<ServicePairEvent>(ServicePairEvent::class.java)
            .filter { it.service.isPrimary }
            .subscribe { applyUserIdentity(it.service) }
        // A subscription can load after pairing, so identity is re-applied to pick up the
        // subscription-based user type.
        ServiceLocator.getInstance()
            .toObservable<UserSubscriptionLoadedEvent>(
                UserSubscriptionLoadedEvent::class.java)
            .filter { it.service.isPrimary }
            .subscribe { applyUserIdentity(it.service) }
    }

    /**
     * Sets Compass user type and site user id from a service; called at construction and on each
     * primary-service event, so the last call wins.
     */
    private fun applyUserIdentity(service: Service) {
        // The build config chooses between the service's user key and its numeric service id as
        // the tracked identifier.
        val userId: String? = if (appConfiguration.getOemBuildParams().useServiceUserId()) {
            service.userKey
        } else {
            service.serviceId.toString()
        }

        // A null user key falls back to the service id, so the identifier is never null.
        val identifier = userId ?: service.serviceId.toString()
        val subscription = service.subscription
        // Order matters: the bundle subscription check wins over the logged-in check, so a
        // signed-in user with that subscription is reported as Custom(4), not Logged.
        val userType = when {
            // Exact, case-sensitive name match; a null subscription falls through to the next
            // branch.
            subscription?.name == "User_access_4_bundle" -> UserType.Custom(4)
            !service.isAnonymous() -> UserType.Logged
            else -> UserType.Anonymous
        }
        tracking.setUserType(userType)
        tracking.setSiteUserId(identifier)
    }

}
