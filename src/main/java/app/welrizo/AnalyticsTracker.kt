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
 * Only read and download events are reported; every other callback in this class is a no-op, so
 * adding tracking for one means filling in its body here.
 */
class AnalyticsTracker(private val config: WelriZoConfigRepository, private val service: AnalyticsService) : AnalyticsEvent {

    override fun onContextResumed(context: FragmentActivity) { }

    override fun onPermissionChanged(permission: String, granted: Boolean) { }

    override fun onTermSearched(context: Activity, term: String) { }

    override fun onCollectionSelected(context: FragmentActivity, collection: Collection) { }

    override fun onServiceMethodCalled(service: Service, method: String) { }

    override fun onContextPaused(context: FragmentActivity) { }

    /**
     * The config is fetched again on each call and checked inside the subscription, so toggling
     * readTrackEnable takes effect on the next mark without restarting. A null item sends nothing,
     * even when tracking is on.
     */
    override fun onMarkRead(item: LibraryItem?) {
        // Only a success handler is passed, so a failed config fetch has no handler here and the
        // event is dropped.
        config.fetchConfig().subscribe({
            if (it.readTrackEnable){
                item?.let { i ->
                    val event = service.createEvent("read", i)
                    // The download status is appended as its string form after the event is
                    // created, so the read event carries the item's state at the moment the config
                    // arrives, not when the call was made.
                    event.add(i.downloadStatus.toString())
                    service.send(event)
                }
            }
        })
    }

    override fun onPageChanged(page: Int) { }

    override fun onItemSelected(item: AnalyticsEvent.Item, issue: Issue?) { }

    override fun onAdvertisement() { }

    override fun onTypedSearch(context: Activity, type: String, term: String) { }

    /**
     * Generic events bypass the config check and always go to the helper log, unlike read and
     * download.
     */
    override fun onEvent(name: String?, value: String?) {
        AnalyticsEvent.Helper.log(name, value)
    }

    override fun onArticleNavigated(navigationType: String, direction: String, article: Article, otherArticle: Article?, isNext: Boolean) { }

    override fun onStarted() { }

    override fun onCardAction(card: AnalyticsEvent.AnalyticsSection, action: AnalyticsEvent.AnalyticsAction, context: AnalyticsEvent.AnalyticsCategory) { }

    override fun onSelectionChanged(selection: String) { }

    override fun onNewspaperSelected(newspaper: Issue) { }

    override fun onSync() { }

    override fun onClose() { }

    override fun onRestore() { }

    override fun onSettingsOpened() { }

    override fun onTranslationRequested(to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) { }

    override fun onReaderClosed(context: FragmentActivity) { }

    override fun onNewspaperAdded(newspaper: Issue) { }

    override fun onContextShown(context: Activity) { }

    override fun onSearchPerformed(context: FragmentActivity, term: String, contextName: AnalyticsEvent.ContextName) { }

    override fun onToggled(isToggled: Boolean) { }

    override fun onTranslation(enabled: Boolean, to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) { }

    override fun onNewspaperOpenedInContext(context: Activity, newspaper: LibraryItem) { }

    override fun onDialogShown(context: FragmentActivity) { }

    override fun onMenuOpened(context: FragmentActivity) { }

    override fun onItemDeselected(item: AnalyticsEvent.Item, issue: Issue?) { }

    override fun onRefreshed() { }

    override fun onArticleAdded(article: Article) { }

    override fun onLogout() { }

    override fun onContextDestroyed(context: FragmentActivity) { }

    override fun onPathOpened(context: FragmentActivity, path: String) { }

    override fun onContextCreated(context: FragmentActivity) { }

    override fun onCopied(copy: String) { }

    override fun onTrialStarted() { }

    override fun onSearchStarted() { }

    override fun onReaderOpened(context: FragmentActivity) { }

    override fun onRedirect(from: String, to: String) { }

    override fun onIssueDateChanged(issueCid: String, issueDate: String, to: String, from: String) { }

    override fun onHelp() { }

    override fun onItemChanged(item: LibraryItem?) { }

    override fun onPermissionAction(action: AnalyticsEvent.PermissionAction) { }

    override fun onCalriLor(context: FragmentActivity, newspaper: Issue) { }

    override fun onAppOpened() { }

    override fun onPolicyChanged(enabled: Boolean) { }

    override fun onNewspaperFavorite(newspaper: Issue?) { }

    override fun onNewspaperToggled(newspaper: Issue, isEnabled: Boolean) { }

    override fun onIssueViewed(newspaper: Issue) { }

    override fun onContentViewed(content: AnalyticsEvent.Content, title: String) { }

    override fun onExpired() { }

    override fun onContextStarted(context: FragmentActivity) { }

    override fun onArticleOpened(context: Activity, article: Article) { }

    override fun onPurchase(price: Double, currency: String) { }

    override fun onSignIn() { }

    override fun onSectionViewed(section: String) { }

    override fun onShareShown(context: FragmentActivity) { }

    override fun onExit() { }

    override fun onMethodCalled(method: String) { }

    override fun onNewspaperOpened(context: Activity, newspaper: LibraryItem, isFlow: String?) { }

    override fun onArticleFavorited(context: FragmentActivity, article: Article) {

    }

    /**
     * Same pattern as onMarkRead: a download event is sent only when downloadTrackEnable is set in
     * the freshly fetched config, and a failed fetch has no handler here.
     */
    override fun onDownloadRequested(item: LibraryItem) {
        config.fetchConfig().subscribe({
            if (it.downloadTrackEnable){
                val event = service.createEvent("download", item)
                service.send(event)
            }
        })
    }

}
