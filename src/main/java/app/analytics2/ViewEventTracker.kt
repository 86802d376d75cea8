package app.analytics2

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import app.browse.AnalyticsEvent
import app.browse.NavigationCallback
import app.cache4.ServiceLocator
import app.config.GeneralInfoReader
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

class ViewEventTracker(val context: Context, generalInfo: GeneralInfoReader, private val serviceManager: ServiceManager) :
        AnalyticsEvent,
        NavigationCallback {

    /**
     * Created in the constructor, so the init block below can seed the ids before any event is
     * posted.
     */
    private val spoorTracker = SpoorTracker(generalInfo, serviceManager)

    init {
        // Runs once at construction and again on every ServicePairEvent or ServiceFlagEvent, so
        // the session id follows the current service. Throws if SpoorClient.instance is still null
        // at this point.
        spoorTracker.initSpoorIds()
        // These subscriptions are never disposed, so they live as long as the ServiceLocator
        // streams do.
        ServiceLocator.toObservable(ServicePairEvent::class.java).subscribe { spoorTracker.initSpoorIds() }
        ServiceLocator.toObservable(ServiceFlagEvent::class.java).subscribe { spoorTracker.initSpoorIds() }
    }

    override fun onFragmentResumed(context: FragmentActivity) {
    }

    override fun onFragmentPaused(context: FragmentActivity) {
    }

    override fun onPageChanged(page: Int) {

    }

    override fun onArticleNavigated(navigationType: String, direction: String, article: Article, prevArticle: Article?, isRelated: Boolean) {
        // Reported as a page view on the "article" screen with the headline text as its content.
        // The navigation type, direction and previous article are not sent.
        SpoorTracker.postEvent(PageViewEvent("article", article.headline.text))
    }

    override fun onActivityStopped(context: Activity) {

    }

    override fun onArticleOpened(context: Activity, article: Article) {

    }

    override fun onNewspaperLaunched(context: Activity, newspaper: LibraryItem) {
    }

    override fun onNewspaperOpened(context: Activity, newspaper: LibraryItem, action: String?) {

    }

    override fun onNewspaperClosed(titleLease: LibraryItem?) {

    }

    override fun onReady() {

    }

    override fun trackSearchTerm(term: String) {
        // Delegates to the AnalyticsEvent default. The explicit super qualifier is needed because
        // the class implements two interfaces.
        super<AnalyticsEvent>.trackSearchTerm(term)
    }

    override fun onSubscriptionChanged(isSubscribed: Boolean, offerId: String?, offerName: String?, flowType: AnalyticsEvent.TranslationFlowType?) {
        super<AnalyticsEvent>.onSubscriptionChanged(isSubscribed, offerId, offerName, flowType)
    }

    override fun onCatalogOpened(context: FragmentActivity, path: String) {
        // The path is not sent. Every catalog open reports the same "catalog" page view with no
        // content.
        SpoorTracker.postEvent(PageViewEvent("catalog",null))
    }

    override fun onCatalogShown(context: FragmentActivity) {

    }

    override fun onClose() {
        // Sent as a cancel click on the barrier pop-up.
        SpoorTracker.sendSpoorEvent("barrier-pop-up|cancel", "catalog", null, "barrier pop up")
    }

    override fun onSearch(issueTitle: String) {
        // The issue title becomes the edition of a pop-up barrier view.
        SpoorTracker.postEvent(BarrierViewEvent(ViewMode.POPUP, issueTitle))
    }

    override fun onSelectionChanged(selection: String) {

    }

    override fun onRetry2() {

    }

    override fun onPromptShown() {

    }

    override fun onNetworkChanged(hasNetwork: Boolean) {

    }

    override fun onClose2() {

    }

    override fun trackOffer(offerId: String?, offerName: String?, flowType: AnalyticsEvent.TranslationFlowType?) {
        super<AnalyticsEvent>.trackOffer(offerId, offerName, flowType)
    }

    override fun trackIssueView(article: Article?) {
        super<AnalyticsEvent>.trackIssueView(article)
    }

    override fun trackCustomEvent(eventCategory: String?, eventAction: String?, eventLabel: String?, eventValue: String?) {
        super<AnalyticsEvent>.trackCustomEvent(eventCategory, eventAction, eventLabel, eventValue)
    }

    override fun onPause() {

    }

    override fun onPurchaseMade(newSum: Double, currency: String) {

    }

    override fun onResume(context: FragmentActivity) {

    }

    override fun onLoad() {

    }

    override fun onVisibilityChanged(visibility: Boolean) {

    }

    override fun onStart() {

    }

    override fun onBack() {
        // The label is read from resources, so it follows the device locale.
        val contentName = context.getString(R.string.subscribe)
        SpoorTracker.sendSpoorEvent("barrier-pop-up|subscribe", "barrier", contentName, "barrier pop up")
    }

    override fun onRefresh() {

    }

    override fun onStop() {

    }

    override fun onNewspaperChosen(context: FragmentActivity,newspaper: Issue) {

    }

    override fun onNewspaperSelected(newspaper: Issue) {

    }

    override fun onNewspaperShown(newspaper: Issue) {

    }

    override fun onCollectionOpened(context: FragmentActivity, collection: Collection) {

    }

    override fun onNewspaperLoaded(newspaper: Issue, isBackground: Boolean) {

    }

    override fun onNewspaperRemoved(newspaper: Issue) {

    }

    override fun onBackPressed() {

    }

    override fun onDestroy() {

    }

    override fun onBind(context: FragmentActivity) {

    }

    override fun onDialogShown(context: FragmentActivity) {

    }

    override fun onRetry() {
        val contentName = context.getString(R.string.sign_in)
        // Sent as a sign-in click on the barrier pop-up, labelled with the localized sign-in
        // string.
        SpoorTracker.sendSpoorEvent("barrier-pop-up|sign-in", "sign-in", contentName, "barrier pop up")
    }

    override fun onLogout() {

    }

    override fun onPaused() {

    }

    override fun onSignInMethodSelected(method: String) {

    }

    override fun onFinish(context: FragmentActivity) {

    }

    override fun onOfferSelected(item: AnalyticsEvent.OfferItem, titleLease: Issue?) {

    }

    override fun trackViewChange(section: AnalyticsEvent.AnalyticsSection?, action: AnalyticsEvent.AnalyticsAction?, category: AnalyticsEvent.AnalyticsCategory?) {
        super<AnalyticsEvent>.trackViewChange(section, action, category)
    }

    override fun onReset() {

    }

    override fun onArticleSelected(context: FragmentActivity, article: Article) {

    }

    override fun onSectionSelected(section: String) {

    }

    override fun onAttach(context: FragmentActivity) {

    }

    override fun showContent(content: AnalyticsEvent.ContentItem, title: String) {

    }

    override fun onViewAttached(context: FragmentActivity) {
    }

    override fun showOfferBarrier(item: AnalyticsEvent.OfferItem, newspaper: Issue?) {
        // The offer id is embedded in the path, so each offer gets a distinct target, for example
        // "barrier|offer<42>".
        SpoorTracker.sendSpoorEvent("barrier|offer<${item.id}>", "signup", item.name, "barrier")
    }

    override fun onViewDetached(context: FragmentActivity) {
    }

    override fun onTermSearched(context: Activity, term: String) {

    }

    override fun onSearchSubmitted(context: FragmentActivity, term: String, contextName: AnalyticsEvent.SearchContext) {

    }

    override fun onServiceCall(service: Service, method: String) {

    }

    override fun trackActivityEvent(activity: Activity, scope: String?, method: String?) {
        super<AnalyticsEvent>.trackActivityEvent(activity, scope, method)
    }

    override fun trackPageView(pageTitle: String?, pageUrl: String?) {
        super<AnalyticsEvent>.trackPageView(pageTitle, pageUrl)
    }

    override fun trackBarrierShown(id: String?, silentMode: Boolean) {
        super<AnalyticsEvent>.trackBarrierShown(id, silentMode)
    }

    override fun reportAction(action: AnalyticsEvent.PermissionAction) {
        super<AnalyticsEvent>.reportAction(action)
    }

    override fun trackNewspaper(newspaper: LibraryItem?) {
        super<AnalyticsEvent>.trackNewspaper(newspaper)
    }

    override fun showBarrier(newspaper: Issue?) {
        // A null issue gives an empty edition instead of skipping the event.
        SpoorTracker.postEvent(BarrierViewEvent(ViewMode.BARRIER, newspaper?.title ?: ""))
    }

    override fun showRestorePopup(contentId: String, contentName: String) {
        val restoreName = context.getString(R.string.oem_payment_options_restore_purchases_restore_purchases)
        // The content type is null here. The content id and name passed in are not sent.
        SpoorTracker.sendSpoorEvent("barrier|restore-purchase", null, restoreName, "barrier")
    }

    override fun onPurchaseRestored() {

    }

    override fun trackReplicaOpened(newspaper: LibraryItem?) {
        SpoorTracker.postEvent(PageViewEvent("replica", null))
    }

    /**
     * Holds the shared Spoor state. The ids live on the SpoorClient singleton, which the event
     * classes read when they run.
     */
    private class SpoorTracker(
        private val generalInfo: GeneralInfoReader,
        private val serviceManager: ServiceManager
    ) {
        /**
         * Derives the spoor id from the device id and stores it together with the id of the current service.
         */
        fun initSpoorIds() {
            // Fails fast when the Spoor client has not been created. The events raise the same
            // error later on a background thread.
            val spoorClient = SpoorClient.instance
                    ?: throw RuntimeException("Spoor is not initialized")
            // A name-based (MD5) UUID, so the same device id always yields the same id across
            // launches. A null device id is passed on as null bytes.
            val browserId = UUID.nameUUIDFromBytes(generalInfo.deviceId?.toByteArray()).toString()

            // Null when no service is current, which leaves the session id unset.
            val contentModeId = serviceManager.currentService?.id

            // The pageUrl and pageTitle fields carry the spoor id and session id. The event
            // classes read them back under those meanings.
            spoorClient.pageUrl = browserId
            spoorClient.pageTitle = contentModeId
        }

        companion object {
            fun sendSpoorEvent(path: String, viewType: String?, componentName: String?, screen: String) {
                postEvent(CtaClickEvent(path, viewType, componentName, screen))
            }

            /**
             * Runs the event on the RxJava io scheduler and does not wait for it, so it returns
             * before the event is sent. A throw inside the event is only logged by ErrorHandler
             * and never reaches the caller.
             */
            fun postEvent(event: () -> Unit) {
                Single.fromCallable(EventCallable(event))
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .subscribe(SuccessHandler, ErrorHandler)
            }

            /**
             * Shared handlers avoid allocating new lambdas for each event.
             */
            val SuccessHandler: (Unit) -> Unit = { }

            val ErrorHandler: (Throwable) -> Unit = {
                Timber.subscribe(it)
            }
        }
    }
}
