/*
 * Fans analytics and screen events out to a list of trackers, so callers deal with one object
 * instead of many. Calls declared on AnalyticsEvent go to every tracker in list order. Calls from
 * the other interfaces, such as HomeView, LayoutView, NavigationListener, NavigationCallback or
 * ActivityLauncher, are first narrowed with filterIsInstance, so only trackers that also implement
 * that interface get them. The list starts from the constructor's set and grows through
 * addTracker. A long tail of short methods gives the same events further names, and most of them
 * hand on to one override, often trackNamedEvent with a fixed content id.
 */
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
 * Every element is at least an AnalyticsEvent, since both the constructor and addTracker take that
 * type. A forEach over the plain list can therefore only reach AnalyticsEvent methods, and every
 * other interface needs the filter. Example: with tracker A implementing only AnalyticsEvent and B
 * implementing AnalyticsEvent and HomeView, trackArticle reaches A and then B, while showLoading
 * reaches only B.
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
     * Dispatch follows this list's order: the constructor set's iteration order first, then
     * addTracker calls in the order they were made. Being a public JvmField, it can also be
     * changed directly from Java. A tracker that adds or clears trackers while an unfiltered
     * forEach is running makes the ArrayList iterator throw ConcurrentModificationException.
     */
    @JvmField
    val trackers = ArrayList<AnalyticsEvent>()

    init {
        // addAll copies the set's elements as they are at construction, so later changes to that
        // set are not seen here.
        trackers.addAll(registeredTrackers)
    }

    /**
     * Adds no duplicate check, so an instance added twice receives every event twice. Adding this
     * composite to its own list would make each broadcast call itself again without end.
     */
    fun addTracker(tracker: AnalyticsEvent) {
        trackers.add(tracker)
    }

    /**
     * forEach calls the trackers one after another on the caller's thread. If one throws, the
     * exception leaves this method and the trackers after it get nothing. With an empty list the
     * call does nothing.
     */
    override fun trackCanOfferAutoTranslation(canOffer: Boolean) {
        trackers.forEach { it.trackCanOfferAutoTranslation(canOffer) }
    }

    override fun trackAutoTranslationDisabled(to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) {
        trackers.forEach { it.trackAutoTranslationDisabled(to, from, flowType) }
    }

    override fun onCartOpened() {
        trackers.forEach { it.onCartOpened() }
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

    override fun trackPermission(action: AnalyticsEvent.PermissionAction) {
        trackers.forEach { it.trackPermission(action) }
    }

    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, songId: Article?, isFullscreen: Boolean) {
        trackers.forEach { it.trackArticleNavigation(navigationType, direction, article, songId, isFullscreen) }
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

    /**
     * Uses the same PublicationListener filter as onItemSelected, so a tracker receives both
     * category and item selections or neither.
     */
    override fun onCategorySelected(category: String?) {
        trackers.filterIsInstance<PublicationListener>().forEach { it.onCategorySelected(category) }
    }

    override fun trackIssueDateChanged(i: Int) {
        trackers.forEach { it.trackIssueDateChanged(i) }
    }

    /**
     * trackVideoListShown below hands on here, so a shown video list is also seen only by
     * LayoutView trackers.
     */
    override fun onLoaded() {
        trackers.filterIsInstance<LayoutView>().forEach { it.onLoaded() }
    }

    override fun trackCommentsList(context: Activity, article: Article) {
        trackers.forEach { it.trackCommentsList(context, article) }
    }

    override fun trackReplica(context: Activity, newspaper: LibraryItem, data: String?) {
        trackers.forEach { it.trackReplica(context, newspaper, data) }
    }

    override fun onRefreshRequested() {
        trackers.filterIsInstance<NavigationListener>().forEach { it.onRefreshRequested() }
    }

    override fun trackSignUp(copy: String) {
        trackers.forEach { it.trackSignUp(copy) }
    }

    override fun trackTranslationToggle(isStarted: Boolean, to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) {
        trackers.forEach { it.trackTranslationToggle(isStarted, to, from, flowType) }
    }

    override fun trackLatestNewsScreen(context: FragmentActivity) {
        trackers.forEach { it.trackLatestNewsScreen(context) }
    }

    override fun trackSettings(selection: String) {
        trackers.forEach { it.trackSettings(selection) } }

    /**
     * filterIsInstance builds a fresh list on every call, so a tracker that adds trackers during
     * this dispatch does not throw. A tracker added that way also doesn't receive the current
     * event.
     */
    override fun showEmpty() {
        trackers.filterIsInstance<HomeView>().forEach { it.showEmpty() }
    }

    override fun onAdClicked() {
        trackers.forEach { it.onAdClicked() }
    }

    override fun trackCatalog(context: FragmentActivity, path: String) {
        trackers.forEach { it.trackCatalog(context, path) }
    }

    override fun onNetworkChanged() {
        trackers.forEach { it.onNetworkChanged() }
    }

    override fun trackSearchResults(context: FragmentActivity, term: String, contextName: AnalyticsEvent.SourceScreen) {
        trackers.forEach { it.trackSearchResults(context, term, contextName) }
    }

    override fun trackArticleText(context: FragmentActivity, article: Article) {
        trackers.forEach { it.trackArticleText(context, article) }
    }

    override fun onSessionStart() {
        trackers.forEach { it.onSessionStart() }
    }

    override fun trackSignInScreen(context: Activity) {
        trackers.forEach { it.trackSignInScreen(context) }
    }

    override fun onShareRequested(videoId: String, articleId: String) {
        // Only LayoutView gets shares. Article sharing has no counterpart here.
        trackers.filterIsInstance<LayoutView>().forEach { it.onShareRequested(videoId, articleId) }
    }

    override fun onOfflineChanged(available: Boolean) {
        trackers.forEach { it.onOfflineChanged(available) }
    }

    override fun trackTranslation(to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) {
        trackers.forEach { it.trackTranslation(to, from, flowType) }
    }

    override fun trackArticle(article: Article) {
        trackers.forEach { it.trackArticle(article) }
    }

    override fun trackCustom(issueCid: String, issueDate: String, to: String, from: String) {
        trackers.forEach { it.trackCustom(issueCid, issueDate, to, from) }
    }

    /**
     * Broadcast to all trackers, unlike the filtered screen-state calls around it.
     */
    override fun onAutoLoginChanged(enabled: Boolean) { trackers.forEach { it.onAutoLoginChanged(enabled) } }

    /**
     * setBusy and setLoading both end in setProgressVisible, not here, so refreshing and progress
     * are reported separately.
     */
    override fun setRefreshing(refreshing: Boolean) {
        trackers.filterIsInstance<HomeView>().forEach { it.setRefreshing(refreshing) }
    }

    override fun onAppStart() {
        trackers.forEach { it.onAppStart() }
    }

    override fun trackFavoriteRemoved(newspaper: Issue) {
        trackers.forEach { it.trackFavoriteRemoved(newspaper) }
    }

    override fun trackLatestIssuesScreen(context: FragmentActivity) {
        trackers.forEach { it.trackLatestIssuesScreen(context) }
    }

    override fun trackDownloaded(context: FragmentActivity) {
        trackers.forEach {it.trackDownloaded(context) }
    }

    override fun onSettingsClosed() {
        trackers.forEach { it.onSettingsClosed() }
    }

    override fun trackBanner(card: AnalyticsEvent.AnalyticsSection, action: AnalyticsEvent.AnalyticsAction, context: AnalyticsEvent.AnalyticsCategory) {
        trackers.forEach { it.trackBanner(card, action, context) }
    }

    override fun onSettingsOpened() {
        trackers.forEach { it.onSettingsOpened() }
    }

    override fun trackLogin(service: Service, method: String) {
        trackers.forEach { it.trackLogin(service, method) }
    }

    override fun trackLinkClicked(from: String, to: String) {
        trackers.forEach { it.trackLinkClicked(from, to) }
    }

    /**
     * amount and currency are passed on unchanged, with no rounding or currency check at this
     * level.
     */
    override fun trackPurchase(amount: Double, currency: String) { trackers.forEach { it.trackPurchase(amount, currency) } }

    override fun trackFavoriteAdded(newspaper: Issue) {
        trackers.forEach { it.trackFavoriteAdded(newspaper) }
    }

    override fun trackBookmarks(context: FragmentActivity, collection: Collection) {trackers.forEach { it.trackBookmarks(context, collection) }}

    override fun trackViewItem(item: AnalyticsEvent.PurchaseItem, issue: Issue?) {
        trackers.forEach { it.trackViewItem(item, issue) }
    }

    override fun onDownloadsOpened() {
        trackers.forEach { it.onDownloadsOpened() }
    }

    /**
     * showError and hideError use the same HomeView filter, so every tracker that saw the error
     * also sees it cleared.
     */
    override fun showError() { trackers.filterIsInstance<HomeView>().forEach { it.showError() } }

    override fun hideError() {
        trackers.filterIsInstance<HomeView>().forEach { it.hideError() }
    }

    override fun trackMainMenu(method: String) {
        trackers.forEach { it.trackMainMenu(method) }
    }

    override fun trackPublicationDetailsScreen(context: FragmentActivity) {
        trackers.forEach { it.trackPublicationDetailsScreen(context) }
    }

    override fun trackSettingToggle(permission: String, isGranted: Boolean) {
        trackers.forEach { it.trackSettingToggle(permission, isGranted) }
    }

    override fun onSearch(issueTitle: String) {
        // Only NavigationCallback receives this, despite the generic name. Search
        // screens report through the HomeView methods instead.
        trackers.filterIsInstance<NavigationCallback>().forEach { it.onSearch(issueTitle) }
    }

    /**
     * onBack, onSearch, onRetry and onClose all use the NavigationCallback filter.
     * trackArticleFlowClosed also lands on onClose.
     */
    override fun onBack() {
        trackers.filterIsInstance<NavigationCallback>().forEach { it.onBack() }
    }

    override fun launchActivity(activity: Activity, requestCode: Int, title: String) {
        // activity and requestCode go only to ActivityLauncher. The matching onResult is
        // filtered the same way, so both halves reach the same trackers.
        trackers.filterIsInstance<ActivityLauncher>().forEach { it.launchActivity(activity, requestCode, title) }
    }

    override fun trackExpiredFreeTrialScreen(context: FragmentActivity) {
        trackers.forEach { it.trackExpiredFreeTrialScreen(context) }
    }

    override fun trackAccounts() {
        trackers.forEach { it.trackAccounts() }
    }

    override fun trackAutoDownloadSwitched(newspaper: Issue, isFirstLaunch: Boolean) {
        trackers.forEach { it.trackAutoDownloadSwitched(newspaper, isFirstLaunch) }
    }

    override fun showContent() {
        trackers.filterIsInstance<HomeView>().forEach { it.showContent() }
    }

    /**
     * Routed to ArticleListener only. The generic article events use onArticleView and
     * onArticleLoaded, which go to all trackers.
     */
    override fun onArticleOpened(id: Int, bookAuthor: String, bookTitle: String) { trackers.filterIsInstance<ArticleListener>().forEach { it.onArticleOpened(id, bookAuthor, bookTitle) } }

    override fun trackWelcomeScreen(context: FragmentActivity) {
        trackers.forEach { it.trackWelcomeScreen(context) }
    }

    override fun scrollToTop() {
        trackers.filterIsInstance<HomeView>().forEach { it.scrollToTop() }
    }

    override fun trackCyveVan(context: FragmentActivity) {
        trackers.forEach { it.trackCyveVan(context) }
    }

    override fun setToolbarVisible(visible: Boolean) {
        trackers.filterIsInstance<HomeView>().forEach { it.setToolbarVisible(visible) }
    }

    override fun trackShared(content: AnalyticsEvent.ShareTarget, title: String) {
        trackers.forEach { it.trackShared(content, title) }
    }

    override fun trackPublicationOpened(item: LibraryItem) {
        trackers.forEach { it.trackPublicationOpened(item) }
    }

    override fun onNotificationOpened() {
        trackers.forEach { it.onNotificationOpened() }
    }

    override fun showMenu() {
        trackers.filterIsInstance<HomeView>().forEach { it.showMenu() }
    }

    override fun trackSearch(section: String) {
        trackers.forEach { it.trackSearch(section) }
    }

    override fun onAppStop() {
        trackers.forEach { it.onAppStop() }
    }

    override fun trackViewItemList(data: Issue?) {
        trackers.forEach { it.trackViewItemList(data) }
    }

    override fun trackSupplementScreen(context: FragmentActivity) {
        trackers.forEach { it.trackSupplementScreen(context) }
    }

    override fun trackSplashScreen(context: FragmentActivity) {
        trackers.forEach { it.trackSplashScreen(context) }
    }

    override fun onLibraryItemOpened(snapshot: LibraryItem?) {
        trackers.forEach { it.onLibraryItemOpened(snapshot) }
    }

    override fun onTenIssuesOpened() {
        trackers.forEach { it.onTenIssuesOpened() }
    }

    override fun trackIssueFlow(context: Activity, newspaper: LibraryItem) {
        trackers.forEach { it.trackIssueFlow(context, newspaper) }
    }

    override fun trackListen(newspaper: Issue) {
        trackers.forEach { it.trackListen(newspaper) }
    }

    /**
     * count is passed on as given, zero included, and no tracker without HomeView sees it.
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

    override fun trackAddToCart(item: AnalyticsEvent.PurchaseItem, issue: Issue?) {
        trackers.forEach { it.trackAddToCart(item, issue) }
    }

    /**
     * requestCode is what ties a result to its launchActivity call. Both calls share the
     * ActivityLauncher filter, so the tracker that saw the launch also sees the result.
     */
    override fun onResult(requestCode: Int, title: String) {
        trackers.filterIsInstance<ActivityLauncher>().forEach { it.onResult(requestCode, title) }
    }

    override fun trackSignUpScreen() {
        trackers.forEach { it.trackSignUpScreen() }
    }

    override fun trackAllPaymentOptions() { trackers.forEach { it.trackAllPaymentOptions() } }

    override fun setProgressVisible(visible: Boolean) {
        trackers.filterIsInstance<HomeView>().forEach { it.setProgressVisible(visible) }
    }

    override fun finishView() {
        trackers.filterIsInstance<HomeView>().forEach { it.finishView() }
    }

    override fun trackSignInForm() {
        trackers.forEach { it.trackSignInForm() }
    }

    override fun trackNamedEvent(contentId: String, contentName: String) { trackers.forEach { it.trackNamedEvent(contentId, contentName) } }

    override fun trackSearchActivated(context: Activity, term: String) {
        trackers.forEach { it.trackSearchActivated(context, term) }
    }

    override fun trackSearchDropdown(context: Activity, type: String, term: String) {
        trackers.forEach { it.trackSearchDropdown(context, type, term) }
    }

    override fun showSnackbar() {
        trackers.filterIsInstance<HomeView>().forEach { it.showSnackbar() }
    }

    /**
     * Goes to NavigationListener only, the same filter as onHomeShown, onRefreshRequested,
     * onSearchOpened and onBackPressed.
     */
    override fun onSectionOpened(cid: String) {
        trackers.filterIsInstance<NavigationListener>().forEach { it.onSectionOpened(cid) }
    }

    override fun onRetry() {
        trackers.filterIsInstance<NavigationCallback>().forEach { it.onRetry() }
    }

    /**
     * Independent of onOfflineChanged: setOffline(true) means offline and goes to HomeView
     * trackers, while onOfflineChanged(available) goes to all trackers. Neither call triggers the
     * other.
     */
    override fun setOffline(isOffline: Boolean) {
        trackers.filterIsInstance<HomeView>().forEach { it.setOffline(isOffline) }
    }

    override fun onArticleRefresh() {
        // Filtered to ArticleListener only.
        trackers.filterIsInstance<ArticleListener>().forEach { it.onArticleRefresh() }
    }

    override fun trackIssueOrder(context: FragmentActivity, newspaper: Issue) {
        trackers.forEach { it.trackIssueOrder(context, newspaper) }
    }

    override fun onLibraryItemChanged(item: LibraryItem?) {
        trackers.forEach { it.onLibraryItemChanged(item) }
    }

    override fun onRefresh() {
        // Only LayoutView receives this. onRefreshRequested goes to
        // NavigationListener instead.
        trackers.filterIsInstance<LayoutView>().forEach { it.onRefresh() }
    }

    /**
     * Goes to HomeView only, and it is separate from onRefresh (LayoutView) and onRefreshRequested
     * (NavigationListener), which run no reload here.
     */
    override fun reloadContent() {
        trackers.filterIsInstance<HomeView>().forEach { it.reloadContent() }
    }

    override fun trackSignupForm() { trackers.forEach { it.trackSignupForm() } }

    /**
     * Pairs with onArticleOpened and uses the same ArticleListener filter, so open and close
     * events reach the same trackers.
     */
    override fun onArticleClosed(id: Int, bookAuthor: String, bookTitle: String) { trackers.filterIsInstance<ArticleListener>().forEach { it.onArticleClosed(id, bookAuthor, bookTitle) } }

    /**
     * trackSearchScreen calls this with the fixed screen name "search".
     */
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

    override fun trackFreeTrialScreen(context: FragmentActivity) {
        trackers.forEach { it.trackFreeTrialScreen(context) }
    }

    // The names some screens call these events by.

    fun trackAutoTranslate(isStarted: Boolean, to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) =
        trackTranslationToggle(isStarted, to, from, flowType)

    /** A book's details screen is tracked as its article being opened, and leaving it as closed. */
    fun trackBookDetailsView(id: Int, bookAuthor: String, bookTitle: String) = onArticleOpened(id, bookAuthor, bookTitle)

    /**
     * Because it ends in onArticleClosed, the close is seen only by ArticleListener trackers, not
     * by plain AnalyticsEvent ones.
     */
    fun trackArticleClosed(id: Int, bookAuthor: String, bookTitle: String) = onArticleClosed(id, bookAuthor, bookTitle)

    fun trackFreeTrialExpired(context: FragmentActivity) = trackExpiredFreeTrialScreen(context)

    /**
     * The collection screen and bookmarks share one event, so a tracker cannot tell the two apart.
     */
    fun trackCollectionScreen(context: FragmentActivity, collection: Collection) = trackBookmarks(context, collection)

    /**
     * onHomeShown is filtered to NavigationListener, so this home event never reaches trackers
     * that implement only AnalyticsEvent.
     */
    fun trackHomeOpened() = onHomeShown()

    // Names the account, purchase, search and more screens call; each hands on to the event it matches.
    fun trackAuthorizationShown() = trackSignInForm()
    /**
     * Starts the session by broadcasting onSessionStart to every tracker. It does not touch the
     * list or the enabled state.
     */
    fun start() = onSessionStart()
    /**
     * Only providerId travels on, as the content name under the id "social_login_cancel", so
     * service leaves no trace in the event.
     */
    fun trackSocialLoginCancel(providerId: String, service: Service) = trackNamedEvent("social_login_cancel", providerId)
    /**
     * Kotlin templates write a null as the text "null". Example: publicationId "p1" and giftId
     * null give content name "p1/null".
     */
    fun trackCampaign(publicationId: String?, giftId: String?) = trackNamedEvent("campaign_open", "$publicationId/$giftId")
    fun trackCreateAccountOpened() = trackSignUpScreen()
    fun trackRegistrationScreen() = trackSignupForm()
    fun trackScreen() = trackAccounts()
    /**
     * setBusy and setLoading share one target, so the last call wins. Example: setBusy(true) and
     * then setLoading(false) leave progress hidden.
     */
    fun setBusy(busy: Boolean) = setProgressVisible(busy)
    fun setLoading(loading: Boolean) = setProgressVisible(loading)
    /**
     * The four trackEvent overloads are told apart by parameter count and types. One String sends
     * a named event with an empty content name, and String plus Boolean becomes a setting toggle.
     */
    fun trackEvent(name: String) = trackNamedEvent(name, "")
    fun trackEvent(name: String, enabled: Boolean) = trackSettingToggle(name, enabled)
    /**
     * Activity, type and term become a search dropdown event, the same target as trackSelection.
     */
    fun trackEvent(context: Activity, type: String, term: String) = trackSearchDropdown(context, type, term)
    /**
     * The three analytics enums turn this overload into a banner event.
     */
    fun trackEvent(card: AnalyticsEvent.AnalyticsSection, action: AnalyticsEvent.AnalyticsAction, context: AnalyticsEvent.AnalyticsCategory) = trackBanner(card, action, context)
    /**
     * The three purchase events share the content id "purchase" and differ only in the name:
     * "monthly_subscription", "subscription" or "item".
     */
    fun onMonthlySubscriptionPurchased() = trackNamedEvent("purchase", "monthly_subscription")
    fun onSubscriptionPurchased() = trackNamedEvent("purchase", "subscription")
    fun onItemPurchased() = trackNamedEvent("purchase", "item")
    fun trackTrialStarted() = trackNamedEvent("trial_started", "")
    /**
     * Only item.itemId is forwarded, as the name under the id "checkout".
     */
    fun trackCheckout(item: AnalyticsEvent.PurchaseItem, issue: Issue?) = trackNamedEvent("checkout", item.itemId)
    fun trackOrderStarted() = trackNamedEvent("order_started", "")
    /**
     * Unlike trackCheckout, this passes both item and issue on, to every tracker's trackViewItem.
     */
    fun trackPaymentScreen(item: AnalyticsEvent.PurchaseItem, issue: Issue?) = trackViewItem(item, issue)
    /**
     * Goes through onMonthlySubscriptionPurchased, which gives "purchase"/"monthly_subscription".
     */
    fun trackMonthlySubscription() = onMonthlySubscriptionPurchased()
    /**
     * trackPurchaseSuccess yields "purchase"/"subscription", not the monthly variant.
     */
    fun trackPurchaseSuccess() = onSubscriptionPurchased()
    /**
     * Restores share the "purchase" id and are marked by the name "restored".
     */
    fun trackPurchaseRestored() = trackNamedEvent("purchase", "restored")
    fun trackSearchScreen() = onSearchOpened("search")
    /**
     * Tab events use the id "search_tab" and view events use "search_view", each with one of four
     * names: publications, articles, interests, books.
     */
    fun trackPublicationsTab() = trackNamedEvent("search_tab", "publications")
    fun trackArticlesTab() = trackNamedEvent("search_tab", "articles")
    fun trackInterestsTab() = trackNamedEvent("search_tab", "interests")
    fun trackBooksTab() = trackNamedEvent("search_tab", "books")
    fun trackPublicationsView() = trackNamedEvent("search_view", "publications")
    fun trackArticlesView() = trackNamedEvent("search_view", "articles")
    fun trackInterestsView() = trackNamedEvent("search_view", "interests")
    fun trackBooksView() = trackNamedEvent("search_view", "books")
    /** A page of article results shown on the selected tab counts as the articles view. */
    fun trackArticlesLoaded(count: Int, nestedCarousels: Boolean) = trackArticlesView()
    /**
     * The flag picks the name. Example: trackInterestSelected(true) sends "interest", and false
     * sends "interest_list".
     */
    fun trackInterestSelected(fromSearch: Boolean) = trackNamedEvent("search_select", if (fromSearch) "interest" else "interest_list")
    /**
     * trackBookSelected(false) sends "search_select"/"book_list", and true sends "book".
     */
    fun trackBookSelected(fromSearch: Boolean) = trackNamedEvent("search_select", if (fromSearch) "book" else "book_list")
    /**
     * true gives "all_results" and false gives "top_results", both under "search_article".
     */
    fun onSearchArticleOpened(allResults: Boolean) = trackNamedEvent("search_article", if (allResults) "all_results" else "top_results")
    /**
     * Sends only gameSlug, under "game_view", to every tracker. onTrackEvent with the same kind of
     * arguments reaches only TrackingListener trackers.
     */
    fun trackGameView(gameSlug: String, issueId: Int, categoryId: Int, gameTitle: String) = trackNamedEvent("game_view", gameSlug)
    /** No tracker here keeps a search mode or counts tile impressions: these record nothing. */
    fun setSearchMode(searchMode: Boolean) {}
    fun accept(tileShown: Boolean) {}
    /**
     * Sent with an empty content name, so only the id "downloading_limit_reached" carries meaning.
     */
    fun onDownloadingLimitReached() = trackNamedEvent("downloading_limit_reached", "")
    /**
     * The read count is fixed text in the name: "10" here and "30" below, both under the id
     * "article_reads".
     */
    fun trackArticle10Reads() = trackNamedEvent("article_reads", "10")
    fun trackArticle30Reads() = trackNamedEvent("article_reads", "30")
    /**
     * Same target as the three-argument trackEvent overload, so both names produce identical
     * dropdown events.
     */
    fun trackSelection(context: Activity, type: String, term: String) = trackSearchDropdown(context, type, term)
    fun trackProvider(providerId: String) = trackNamedEvent("provider", providerId)
    /**
     * The second argument becomes trackLogin's method. Example: trackProviderService(s, "p") logs
     * method "p".
     */
    fun trackProviderService(service: Service, providerId: String) = trackLogin(service, providerId)
    fun trackService(service: Service, method: String) = trackLogin(service, method)
    /**
     * label is passed as trackLogin's method, just as trackService passes its method.
     */
    fun trackLibraryAuthorization(service: Service, label: String) = trackLogin(service, label)
    /**
     * Does not loop over trackers. It calls trackSwitchEvent on AnalyticsEvent.TrackingEvents with
     * from and then to.
     */
    fun trackTranslationSelected(from: String, to: String) = AnalyticsEvent.TrackingEvents.trackSwitchEvent(from, to)
    /**
     * alias.orEmpty() turns a null alias into "", so trackItemOpened(3, null) sends "item_opened"
     * with an empty name. position does not travel on.
     */
    fun trackItemOpened(position: Int, alias: String?) = trackNamedEvent("item_opened", alias.orEmpty())
    /**
     * A downloaded item is reported as a changed library item, to every tracker.
     */
    fun onItemDownloaded(item: LibraryItem) = onLibraryItemChanged(item)
    fun trackRadioIssue(cid: String) = trackNamedEvent("radio_issue", cid)
    /**
     * Ends in onClose, which goes to NavigationCallback, not onArticleClosed.
     */
    fun trackArticleFlowClosed() = onClose()
    /** No tracker here keeps an activity or an active state: these record nothing. */
    fun trackVideoListShown() = onLoaded()
    /**
     * Ends in openItem, so only LayoutView trackers see the opened video.
     */
    fun trackVideoOpened(videoId: String, articleId: String, mode: LayoutView.ViewMode) = openItem(videoId, articleId, mode)
    /**
     * Every source is turned into a LayoutView.ViewMode before openItem. Example: CAROUSEL becomes
     * ViewMode.CAROUSEL. Used as an expression, this when must cover every Source value to
     * compile.
     */
    fun trackVideoPlay(videoId: String, articleId: String, source: analytics.VideoEvent.Source) = when (source) {
        analytics.VideoEvent.Source.CAROUSEL -> openItem(videoId, articleId, LayoutView.ViewMode.CAROUSEL)
    }
    /**
     * The library screen is recorded as trackDownloaded for the given activity.
     */
    fun trackLibraryScreen(activity: FragmentActivity) = trackDownloaded(activity)
    /**
     * Sent as "screen"/"collections", with no activity, unlike trackCollectionScreen, which goes
     * through trackBookmarks.
     */
    fun trackCollectionsScreen() = trackNamedEvent("screen", "collections")
    /**
     * Complimentary access is recorded as the free-trial screen.
     */
    fun trackComplimentaryAccess(activity: FragmentActivity) = trackFreeTrialScreen(activity)
    /**
     * Opening publications is recorded as the latest-issues screen.
     */
    fun trackOpenPublications(activity: FragmentActivity) = trackLatestIssuesScreen(activity)
    /**
     * Sent as "home_feed"/"rss" to every tracker.
     */
    fun trackRssFeedOpened() = trackNamedEvent("home_feed", "rss")

    fun attachActivity(activity: Activity) {}
    fun setActivity(activity: Activity) {}
    fun setActive(active: Boolean) {}
    /** Turning tracking off drops every tracker, so nothing is sent for the rest of the run. */
    fun setEnabled(enabled: Boolean) { if (!enabled) trackers.clear() }
}
