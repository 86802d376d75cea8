/*
 * Implements AnalyticsEvent but sends events from only two callbacks: opening a publication and
 * opening a library item. Each of these fetches the config from WelriZoConfigRepository anew. It
 * then builds an event with WelriZoSource and sends it only if the matching flag, readTrackEnable
 * or downloadTrackEnable, is set. Fetch errors go to an empty handler. trackNamedEvent defers to
 * the interface, and every other override has an empty body, so those calls are dropped.
 */
package app.welrizo

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import app.browse.AnalyticsEvent
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Within trackLogin, the parameter named service hides this field.
 */
class AnalyticsTracker(private val config: WelriZoConfigRepository, private val service: WelriZoSource) : AnalyticsEvent {

    /**
     * Welcome screen views are not reported, and the empty bodies below likewise drop their
     * events.
     */
    override fun trackWelcomeScreen(context: FragmentActivity) { }

    override fun trackSettingToggle(permission: String, granted: Boolean) { }

    override fun trackSearchActivated(context: Activity, term: String) { }

    override fun trackBookmarks(context: FragmentActivity, collection: Collection) { }

    override fun trackLogin(service: Service, method: String) { }

    override fun trackLatestIssuesScreen(context: FragmentActivity) { }

    override fun trackPublicationOpened(item: LibraryItem) {
        // A failed config fetch is ignored and the event is dropped.
        config.fetchConfig().subscribe({
            // The flag is read from the config fetched for this call, so a changed setting applies
            // to the next opening.
            if (it.readTrackEnable){
                item?.let { i ->
                    val event = service.createEvent("read", i)
                    // The read event is created with the item and then extended with its download
                    // status as a string.
                    event.add(i.downloadStatus.toString())
                    service.send(event)
                }
            }
        }, { })
    }

    override fun trackIssueDateChanged(page: Int) { }

    override fun trackViewItem(item: AnalyticsEvent.PurchaseItem, issue: Issue?) { }

    override fun onDownloadsOpened() { }

    override fun trackSearchDropdown(context: Activity, type: String, term: String) { }

    override fun trackNamedEvent(name: String, value: String) {
        // Defers to AnalyticsEvent's own implementation of this method, the only override here
        // that does so.
        super.trackNamedEvent(name, value)
    }

    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, otherArticle: Article?, isNext: Boolean) { }

    /**
     * App start and stop are not reported by this tracker.
     */
    override fun onAppStart() { }

    override fun trackBanner(card: AnalyticsEvent.AnalyticsSection, action: AnalyticsEvent.AnalyticsAction, context: AnalyticsEvent.AnalyticsCategory) { }

    override fun trackSettings(selection: String) { }

    override fun trackViewItemList(newspaper: Issue?) { }

    override fun onAppStop() { }

    override fun onSettingsClosed() { }

    override fun onNetworkChanged() { }

    override fun onSettingsOpened() { }

    override fun trackAutoTranslationDisabled(to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) { }

    override fun trackDownloaded(context: FragmentActivity) { }

    /**
     * Listening to an issue is not reported.
     */
    override fun trackListen(newspaper: Issue) { }

    override fun trackSignInScreen(context: Activity) { }

    override fun trackSearchResults(context: FragmentActivity, term: String, contextName: AnalyticsEvent.SourceScreen) { }

    override fun onAutoLoginChanged(isToggled: Boolean) { }

    override fun trackTranslationToggle(enabled: Boolean, to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) { }

    override fun trackIssueFlow(context: Activity, newspaper: LibraryItem) { }

    override fun trackPublicationDetailsScreen(context: FragmentActivity) { }

    override fun trackSupplementScreen(context: FragmentActivity) { }

    override fun trackAddToCart(item: AnalyticsEvent.PurchaseItem, issue: Issue?) { }

    override fun trackSignUpScreen() { }

    override fun trackArticle(article: Article) { }

    override fun trackSignupForm() { }

    override fun trackExpiredFreeTrialScreen(context: FragmentActivity) { }

    override fun trackCatalog(context: FragmentActivity, path: String) { }

    override fun trackLatestNewsScreen(context: FragmentActivity) { }

    override fun trackSignUp(copy: String) { }

    override fun onNotificationOpened() { }

    /**
     * Session and notification callbacks are no-ops here.
     */
    override fun onSessionStart() { }

    override fun trackFreeTrialScreen(context: FragmentActivity) { }

    override fun trackLinkClicked(from: String, to: String) { }

    override fun trackCustom(issueCid: String, issueDate: String, to: String, from: String) { }

    override fun trackAllPaymentOptions() { }

    override fun onLibraryItemChanged(item: LibraryItem?) { }

    override fun trackPermission(action: AnalyticsEvent.PermissionAction) { }

    override fun trackIssueOrder(context: FragmentActivity, newspaper: Issue) { }

    override fun onCartOpened() { }

    override fun onOfflineChanged(enabled: Boolean) { }

    /**
     * Favourite changes are not reported.
     */
    override fun trackFavoriteAdded(newspaper: Issue) { }

    override fun trackAutoDownloadSwitched(newspaper: Issue, isEnabled: Boolean) { }

    override fun trackFavoriteRemoved(newspaper: Issue) { }

    override fun trackShared(content: AnalyticsEvent.ShareTarget, title: String) { }

    override fun onAdClicked() { }

    override fun trackCyveVan(context: FragmentActivity) { }

    override fun trackCommentsList(context: Activity, article: Article) { }

    /**
     * Purchases are dropped, like the other cart and payment callbacks.
     */
    override fun trackPurchase(price: Double, currency: String) { }

    override fun trackSignInForm() { }

    override fun trackSearch(section: String) { }

    override fun trackSplashScreen(context: FragmentActivity) { }

    override fun trackAccounts() { }

    override fun trackMainMenu(method: String) { }

    override fun trackReplica(context: Activity, newspaper: LibraryItem, isFlow: String?) { }

    /**
     * Has an empty body, so article text views are not reported.
     */
    override fun trackArticleText(context: FragmentActivity, article: Article) {

    }

    /**
     * Same pattern as onMarkRead: a download event is sent only when downloadTrackEnable is set in
     * the freshly fetched config, and a failed fetch is ignored.
     */
    override fun onLibraryItemOpened(item: LibraryItem?) {
        // Unlike trackPublicationOpened, item is not null-checked and is passed to createEvent as
        // received.
        config.fetchConfig().subscribe({
            if (it.downloadTrackEnable){
                // The download event carries only its name and the item, with no download status
                // added.
                val event = service.createEvent("download", item)
                service.send(event)
            }
        }, { })
    }

}
