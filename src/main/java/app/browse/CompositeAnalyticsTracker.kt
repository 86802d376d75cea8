package app.browse

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import app.library.LibraryItem

import app.article2.Article
import app.article2.PageElement

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Fans each call out to every registered tracker, in insertion order. Methods of the narrower
 * tracker interfaces reach only those trackers that also implement that interface, via
 * filterIsInstance; the rest see nothing. AnalyticsEvent methods go to all trackers unfiltered.
 */
class CompositeAnalyticsTracker(registeredTrackers: Set<AnalyticsEvent>) :
    AnalyticsEvent,
    ActivityLauncher,
    HomeView,
    ArticleListener,
    NavigationListener,
    LayoutView,
    TrackingEventListener,
    NavigationCallback,
    PublicationListener,
    TrackingListener {
    companion object {
        /**
         * Has an empty body, so calling it never validates, throws or records anything.
         */
        @JvmStatic
        fun validatePageEvent(
            type: PageElement.MediaType,
            action: String,
            issueDate: String,
            issueSlug: String,
            pageNumber: String
        ) {


        }
    }

    /**
     * Public and mutable, so callers can add or remove trackers directly. Duplicates are kept, so
     * a tracker added twice receives every event twice. Nothing here guards the list against
     * changes made while a dispatch loop is iterating it.
     */
    @JvmField
    val trackers = ArrayList<AnalyticsEvent>()

    /**
     * Copies the set into the list once. Later changes to the passed set are not seen; use
     * addTracker or trackers instead.
     */
    init {
        trackers.addAll(registeredTrackers)
    }

    /**
     * Appends to the end, so the new tracker is called after all trackers registered earlier.
     * Calling this during a dispatch loop changes the list while forEach iterates it.
     */
    fun addTracker(tracker: AnalyticsEvent) {
        trackers.add(tracker)
    }

    override fun onAppOpened() {
        trackers.forEach { it.onAppOpened() }
    }

    override fun onHomeShown() {
        // Only NavigationListener implementations get this. With none registered the call
        // does nothing.
        trackers.filterIsInstance<NavigationListener>().forEach { it.onHomeShown() }
    }

    override fun showLoading() {
        // Search UI state calls like this one reach only HomeView implementations. A
        // tracker that only implements AnalyticsEvent never sees them.
        trackers.filterIsInstance<HomeView>().forEach { it.showLoading() }
    }

    override fun onPermissionAction(action: AnalyticsEvent.PermissionAction) {
        trackers.forEach { it.onPermissionAction(action) }
    }

    /**
     * songId may be null and is passed through unchanged. Each tracker must handle the null
     * itself.
     */
    override fun onArticleNavigated(navigationType: String, direction: String, article: Article, songId: Article?, isFullscreen: Boolean) {
        trackers.forEach { it.onArticleNavigated(navigationType, direction, article, songId, isFullscreen) }
    }

    /**
     * Filtered to PublicationListener, even though the name reads like a generic event.
     */
    override fun onItemSelected(categoryId: Long, source: String?) {
        trackers.filterIsInstance<PublicationListener>().forEach { it.onItemSelected(categoryId, source) } }

    /**
     * This overload, with a game slug and ids, goes only to TrackingListener. The widget
     * overload of onTrackEvent below goes only to TrackingEventListener.
     */
    override fun onTrackEvent(gameSlug: String, artistId: Int, trackId: Int, gameTitle: String) {
        trackers.filterIsInstance<TrackingListener>().forEach { it.onTrackEvent(gameSlug, artistId, trackId, gameTitle) }
    }

    override fun onCategorySelected(category: String?) {
        trackers.filterIsInstance<PublicationListener>().forEach { it.onCategorySelected(category) }
    }

    override fun onPageChanged(i: Int) {
        trackers.forEach { it.onPageChanged(i) }
    }

    override fun onLoaded() {
        trackers.filterIsInstance<LayoutView>().forEach { it.onLoaded() }
    }

    /**
     * If one tracker throws, the exception leaves forEach and the trackers after it in the list
     * are skipped. The same applies to every dispatch in this class.
     */
    override fun onArticleView(context: Activity, article: Article) {
        trackers.forEach { it.onArticleView(context, article) }
    }

    /**
     * data is nullable and forwarded as is.
     */
    override fun onLibraryItemOpened(context: Activity, newspaper: LibraryItem, data: String?) {
        trackers.forEach { it.onLibraryItemOpened(context, newspaper, data) }
    }

    override fun onRefreshRequested() {
        trackers.filterIsInstance<NavigationListener>().forEach { it.onRefreshRequested() }
    }

    override fun onCopy(copy: String) {
        trackers.forEach { it.onCopy(copy) }
    }

    override fun onTranslationFlow(isStarted: Boolean, to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) {
        trackers.forEach { it.onTranslationFlow(isStarted, to, from, flowType) }
    }

    override fun onContextShown(context: FragmentActivity) {
        trackers.forEach { it.onContextShown(context) }
    }

    override fun onSelection(selection: String) {
        trackers.forEach { it.onSelection(selection) } }

    override fun showEmpty() {
        trackers.filterIsInstance<HomeView>().forEach { it.showEmpty() }
    }

    override fun onAppClosed() {
        trackers.forEach { it.onAppClosed() }
    }

    override fun onPathChanged(context: FragmentActivity, path: String) {
        trackers.forEach { it.onPathChanged(context, path) }
    }

    override fun onCancel() {
        trackers.forEach { it.onCancel() }
    }

    override fun onSearchTerm(context: FragmentActivity, term: String, contextName: AnalyticsEvent.SourceScreen) {
        trackers.forEach { it.onSearchTerm(context, term, contextName) }
    }

    override fun onArticleLoaded(context: FragmentActivity, article: Article) {
        trackers.forEach { it.onArticleLoaded(context, article) }
    }

    override fun onSyncStarted() {
        trackers.forEach { it.onSyncStarted() }
    }

    override fun onActivityResume(context: Activity) {
        trackers.forEach { it.onActivityResume(context) }
    }

    override fun onShareRequested(videoId: String, articleId: String) {
        // Only LayoutView gets shares. Article sharing has no counterpart here.
        trackers.filterIsInstance<LayoutView>().forEach { it.onShareRequested(videoId, articleId) }
    }

    override fun onNetworkChanged(available: Boolean) {
        trackers.forEach { it.onNetworkChanged(available) }
    }

    override fun onTranslationDone(to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) {
        trackers.forEach { it.onTranslationDone(to, from, flowType) }
    }

    override fun onArticleAdded(article: Article) {
        trackers.forEach { it.onArticleAdded(article) }
    }

    override fun onIssueEvent(issueCid: String, issueDate: String, to: String, from: String) {
        trackers.forEach { it.onIssueEvent(issueCid, issueDate, to, from) }
    }

    override fun onSyncChanged(enabled: Boolean) { trackers.forEach { it.onSyncChanged(enabled) } }

    override fun setRefreshing(refreshing: Boolean) {
        trackers.filterIsInstance<HomeView>().forEach { it.setRefreshing(refreshing) }
    }

    override fun onQuery() {
        trackers.forEach { it.onQuery() }
    }

    override fun onIssueOpened(newspaper: Issue) {
        trackers.forEach { it.onIssueOpened(newspaper) }
    }

    override fun onContextStart(context: FragmentActivity) {
        trackers.forEach { it.onContextStart(context) }
    }

    override fun onContextEnd(context: FragmentActivity) {
        trackers.forEach {it.onContextEnd(context) }
    }

    override fun onSearchStart() {
        trackers.forEach { it.onSearchStart() }
    }

    override fun onCardAction(card: AnalyticsEvent.AnalyticsSection, action: AnalyticsEvent.AnalyticsAction, context: AnalyticsEvent.AnalyticsCategory) {
        trackers.forEach { it.onCardAction(card, action, context) }
    }

    override fun onSearchEnd() {
        trackers.forEach { it.onSearchEnd() }
    }

    override fun onServiceCall(service: Service, method: String) {
        trackers.forEach { it.onServiceCall(service, method) }
    }

    override fun onLanguageChanged(from: String, to: String) {
        trackers.forEach { it.onLanguageChanged(from, to) }
    }

    /**
     * amount and currency go out unchanged. No rounding or currency check happens before the
     * trackers see them.
     */
    override fun onPurchase(amount: Double, currency: String) { trackers.forEach { it.onPurchase(amount, currency) } }

    override fun onIssueAvailable(newspaper: Issue) {
        trackers.forEach { it.onIssueAvailable(newspaper) }
    }

    override fun onCollectionChanged(context: FragmentActivity, collection: Collection) {trackers.forEach { it.onCollectionChanged(context, collection) }}

    /**
     * issue may be null and is forwarded as is.
     */
    override fun onItemClicked(item: AnalyticsEvent.PurchaseItem, issue: Issue?) {
        trackers.forEach { it.onItemClicked(item, issue) }
    }

    override fun onPageLoaded() {
        trackers.forEach { it.onPageLoaded() }
    }

    override fun showError() { trackers.filterIsInstance<HomeView>().forEach { it.showError() } }

    override fun hideError() {
        trackers.filterIsInstance<HomeView>().forEach { it.hideError() }
    }

    override fun onMethodCalled(method: String) {
        trackers.forEach { it.onMethodCalled(method) }
    }

    override fun onSettingsOpened(context: FragmentActivity) {
        trackers.forEach { it.onSettingsOpened(context) }
    }

    override fun onPermissionChanged(permission: String, isGranted: Boolean) {
        trackers.forEach { it.onPermissionChanged(permission, isGranted) }
    }

    override fun onSearch(issueTitle: String) {
        // Only NavigationCallback receives this, despite the generic name. Search
        // screens report through the HomeView methods instead.
        trackers.filterIsInstance<NavigationCallback>().forEach { it.onSearch(issueTitle) }
    }

    override fun onBack() {
        trackers.filterIsInstance<NavigationCallback>().forEach { it.onBack() }
    }

    override fun launchActivity(activity: Activity, requestCode: Int, title: String) {
        // activity and requestCode go only to ActivityLauncher. The matching onResult is
        // filtered the same way, so both halves reach the same trackers.
        trackers.filterIsInstance<ActivityLauncher>().forEach { it.launchActivity(activity, requestCode, title) }
    }

    override fun onContextPaused(context: FragmentActivity) {
        trackers.forEach { it.onContextPaused(context) }
    }

    override fun onLogout() {
        trackers.forEach { it.onLogout() }
    }

    override fun onIssueSelected(newspaper: Issue, isFirstLaunch: Boolean) {
        trackers.forEach { it.onIssueSelected(newspaper, isFirstLaunch) }
    }

    override fun showContent() {
        trackers.filterIsInstance<HomeView>().forEach { it.showContent() }
    }

    /**
     * Routed to ArticleListener only. The generic article events use onArticleView and
     * onArticleLoaded, which go to all trackers.
     */
    override fun onArticleOpened(id: Int, bookAuthor: String, bookTitle: String) { trackers.filterIsInstance<ArticleListener>().forEach { it.onArticleOpened(id, bookAuthor, bookTitle) } }

    override fun onContextCreated(context: FragmentActivity) {
        trackers.forEach { it.onContextCreated(context) }
    }

    override fun scrollToTop() {
        trackers.filterIsInstance<HomeView>().forEach { it.scrollToTop() }
    }

    override fun onContextDestroyed(context: FragmentActivity) {
        trackers.forEach { it.onContextDestroyed(context) }
    }

    override fun setToolbarVisible(visible: Boolean) {
        trackers.filterIsInstance<HomeView>().forEach { it.setToolbarVisible(visible) }
    }

    override fun onContentViewed(content: AnalyticsEvent.ShareTarget, title: String) {
        trackers.forEach { it.onContentViewed(content, title) }
    }

    override fun onLibraryItemSelected(item: LibraryItem) {
        trackers.forEach { it.onLibraryItemSelected(item) }
    }

    override fun onLogin() {
        trackers.forEach { it.onLogin() }
    }

    override fun showMenu() {
        trackers.filterIsInstance<HomeView>().forEach { it.showMenu() }
    }

    override fun onSectionViewed(section: String) {
        trackers.forEach { it.onSectionViewed(section) }
    }

    override fun onSessionEnd() {
        trackers.forEach { it.onSessionEnd() }
    }

    /**
     * data may be null and is passed through unchanged.
     */
    override fun onIssueDetails(data: Issue?) {
        trackers.forEach { it.onIssueDetails(data) }
    }

    override fun onContextResumed(context: FragmentActivity) {
        trackers.forEach { it.onContextResumed(context) }
    }

    override fun onContextStarted(context: FragmentActivity) {
        trackers.forEach { it.onContextStarted(context) }
    }

    /**
     * snapshot may be null and is passed through unchanged.
     */
    override fun onLibraryItemEvent(snapshot: LibraryItem?) {
        trackers.forEach { it.onLibraryItemEvent(snapshot) }
    }

    override fun onLibraryItemLaunched(context: Activity, newspaper: LibraryItem) {
        trackers.forEach { it.onLibraryItemLaunched(context, newspaper) }
    }

    override fun onIssueChanged(newspaper: Issue) {
        trackers.forEach { it.onIssueChanged(newspaper) }
    }

    /**
     * count is forwarded unchanged, with no clamping, so zero and negative values reach the
     * trackers.
     */
    override fun updateBadge(count: Int, isNightMode: Boolean) {
        trackers.filterIsInstance<HomeView>().forEach { it.updateBadge(count, isNightMode) }
    }

    /**
     * Only NavigationListener gets back presses. onBack goes to the payment barrier
     * trackers instead.
     */
    override fun onBackPressed() {
        trackers.filterIsInstance<NavigationListener>().forEach { it.onBackPressed() }
    }

    /**
     * Widget overload of onTrackEvent, filtered to TrackingEventListener. Overload resolution
     * depends on the parameter types, so both overloads must keep distinct signatures.
     */
    override fun onTrackEvent(widgetType: TrackingEventListener.TrackingSection, widgetAction: TrackingEventListener.ChangeType) {
        trackers.filterIsInstance<TrackingEventListener>().forEach { it.onTrackEvent(widgetType, widgetAction) }
    }

    override fun onItemEvent(item: AnalyticsEvent.PurchaseItem, issue: Issue?) {
        trackers.forEach { it.onItemEvent(item, issue) }
    }

    override fun onResult(requestCode: Int, title: String) {
        trackers.filterIsInstance<ActivityLauncher>().forEach { it.onResult(requestCode, title) }
    }

    override fun onDataReset() {
        trackers.forEach { it.onDataReset() }
    }

    override fun onAdLoaded() { trackers.forEach { it.onAdLoaded() } }

    override fun setProgressVisible(visible: Boolean) {
        trackers.filterIsInstance<HomeView>().forEach { it.setProgressVisible(visible) }
    }

    override fun finishView() {
        trackers.filterIsInstance<HomeView>().forEach { it.finishView() }
    }

    override fun onSyncDone() {
        trackers.forEach { it.onSyncDone() }
    }

    override fun onContentSelected(contentId: String, contentName: String) { trackers.forEach { it.onContentSelected(contentId, contentName) } }

    override fun onSearchStarted(context: Activity, term: String) {
        trackers.forEach { it.onSearchStarted(context, term) }
    }

    override fun onSearchResult(context: Activity, type: String, term: String) {
        trackers.forEach { it.onSearchResult(context, type, term) }
    }

    override fun showSnackbar() {
        trackers.filterIsInstance<HomeView>().forEach { it.showSnackbar() }
    }

    override fun onSectionOpened(cid: String) {
        trackers.filterIsInstance<NavigationListener>().forEach { it.onSectionOpened(cid) }
    }

    override fun onRetry() {
        trackers.filterIsInstance<NavigationCallback>().forEach { it.onRetry() }
    }

    override fun setOffline(isOffline: Boolean) {
        trackers.filterIsInstance<HomeView>().forEach { it.setOffline(isOffline) }
    }

    override fun onArticleRefresh() {
        // Filtered to ArticleListener only.
        trackers.filterIsInstance<ArticleListener>().forEach { it.onArticleRefresh() }
    }

    override fun onIssueContext(context: FragmentActivity, newspaper: Issue) {
        trackers.forEach { it.onIssueContext(context, newspaper) }
    }

    /**
     * item may be null and is forwarded as is.
     */
    override fun onLibraryItemUpdated(item: LibraryItem?) {
        trackers.forEach { it.onLibraryItemUpdated(item) }
    }

    override fun onRefresh() {
        // Only LayoutView receives this. onRefreshRequested goes to
        // NavigationListener instead.
        trackers.filterIsInstance<LayoutView>().forEach { it.onRefresh() }
    }

    override fun reloadContent() {
        trackers.filterIsInstance<HomeView>().forEach { it.reloadContent() }
    }

    override fun onAppResumed() { trackers.forEach { it.onAppResumed() } }

    /**
     * Pairs with onArticleOpened and uses the same ArticleListener filter, so open and close
     * events reach the same trackers.
     */
    override fun onArticleClosed(id: Int, bookAuthor: String, bookTitle: String) { trackers.filterIsInstance<ArticleListener>().forEach { it.onArticleClosed(id, bookAuthor, bookTitle) } }

    override fun onSearchOpened(screenName: String) {
        trackers.filterIsInstance<NavigationListener>().forEach { it.onSearchOpened(screenName) }
    }

    override fun onClose() {
        trackers.filterIsInstance<NavigationCallback>().forEach { it.onClose() }
    }

    /**
     * videoSource is LayoutView.ViewMode. Only that interface's implementations
     * receive it.
     */
    override fun openItem(videoId: String, articleId: String, videoSource: LayoutView.ViewMode) {
        trackers.filterIsInstance<LayoutView>().forEach { it.openItem(videoId, articleId, videoSource) }
    }

    override fun onContextDetached(context: FragmentActivity) {
        trackers.forEach { it.onContextDetached(context) }
    }
}
