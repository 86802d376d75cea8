/*
 * Sends app usage to Firebase Analytics. Each tracking callback from the two implemented
 * interfaces either turns into a logEvent call with a fixed event name and a Bundle of parameters,
 * or does nothing. Many screen callbacks go through trackScreen, which logs the standard
 * screen_view event with a screen name and class. Because the analytics instance is nullable, a
 * null instance means nothing reaches Firebase, although Logger2 still receives article ids. At
 * construction, and on every ServicePairEvent or ServiceFlagEvent, updateUserId pushes the current
 * service's user id to Firebase, and also sends it as a user property when the config asks for it.
 */
package app.analytics2

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import app.browse.AnalyticsEvent
import app.browse.LayoutView
import app.cache4.ServiceLocator
import app.config.AppConfig
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import app.library.LibraryItem
import app.logging.Logger2
import app.calrilor.handlers.NewspaperUtils
import app.storage2.joinNonEmptyWithComma
import com.google.firebase.analytics.FirebaseAnalytics
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Only updateUserId reads appConfiguration; every other method uses just analytics, through safe
 * calls.
 */
internal class FirebaseEventTracker(
    private val analytics: FirebaseAnalytics?,
    private val appConfiguration: AppConfig,
) : AnalyticsEvent, LayoutView {
    /**
     * Both subscriptions are registered here, so any later service event from the ServiceLocator
     * re-reads the user id.
     */
    init {
        // Refresh the analytics user id whenever the service changes
        ServiceLocator.toObservable(ServicePairEvent::class.java).subscribe { updateUserId() }
        ServiceLocator.toObservable(ServiceFlagEvent::class.java).subscribe { updateUserId() }
        // The direct call sets the id once at construction, whether or not an event ever arrives.
        updateUserId()
    }

    override fun onCartOpened() {}
    /**
     * Logs an event with an empty Bundle rather than null, so it carries no parameters.
     */
    override fun onLoaded() {
        analytics?.logEvent("VideoFeedCarouselView", Bundle())
    }

    override fun onRefresh() {
        analytics?.logEvent("VideoFeedGridView", Bundle())
    }

    /**
     * The article id goes under the key "issueId", and the view mode is sent as its enum constant
     * name; null ids are stored as null values.
     */
    override fun openItem(videoId: String?, articleId: String?, videoSource: LayoutView.ViewMode) {
        analytics?.logEvent(
            "VideoFeedTapped",
            bundleOf(
                "video_id" to videoId,
                "issueId" to articleId,
                "video_source" to videoSource.name,
            )
        )
    }

    override fun onShareRequested(videoId: String?, articleId: String?) {
        analytics?.logEvent(
            "VideoReadArticleTapped",
            bundleOf(
                "video_id" to videoId,
                "issueId" to articleId,
            )
        )
    }

    /**
     * The screen callbacks ignore their context argument and pass only a screen name, so
     * screen_class stays null for them.
     */
    override fun trackSplashScreen(context: FragmentActivity) {
        trackScreen(screenName = "screen_splash")
    }

    override fun trackWelcomeScreen(context: FragmentActivity) {
        trackScreen(screenName = "screen_welcome")
    }

    override fun trackFreeTrialScreen(context: FragmentActivity) {
        trackScreen(screenName = "screen_free_trial")
    }

    override fun trackExpiredFreeTrialScreen(context: FragmentActivity) {
        trackScreen(screenName = "screen_expired_free_trial")
    }

    override fun trackLatestIssuesScreen(context: FragmentActivity) {
        trackScreen(screenName = "screen_home_latest_issues")
    }

    override fun trackLatestNewsScreen(context: FragmentActivity) {
        trackScreen(screenName = "screen_home_latest_news")
    }

    override fun trackSupplementScreen(context: FragmentActivity) {
        trackScreen(screenName = "screen_explore_supplement_screen")
    }

    override fun trackPublicationDetailsScreen(context: FragmentActivity) {
        trackScreen(screenName = "screen_explore_publication_details")
    }

    override fun trackSignUpScreen() {
        trackScreen(screenName = "screen_auth_sign_up")
    }

    override fun trackSignInScreen(context: Activity) {
        trackScreen(screenName = "screen_auth_sign_in")
    }

    /**
     * The selection string is passed through unchanged as the only parameter.
     */
    override fun trackMainMenu(selection: String) {
        analytics?.logEvent("PR_Main_Menu", Bundle().apply {
            putString("selection", selection)
        })
    }

    /**
     * Here the caller's path becomes the screen name and the class is the fixed tag "PR_Catalog".
     */
    override fun trackCatalog(context: FragmentActivity, path: String) {
        trackScreen(path, "PR_Catalog")
    }

    override fun trackIssueFlow(context: Activity, newspaper: LibraryItem) {
        trackScreen(newspaper.issueInfo.slug, "PR_Issue_Flow")
    }

    /**
     * The screen name is "Order " plus the issue alias; for example, alias "abc" gives "Order
     * abc".
     */
    override fun trackIssueOrder(context: FragmentActivity, newspaper: Issue) {
        trackScreen("Order " + newspaper.alias, "PR_Issue_Order")
    }

    override fun trackReplica(context: Activity, newspaper: LibraryItem, view: String?) {
        trackScreen(newspaper.issueInfo.slug, "PR_Replica")
    }

    /**
     * The term and the source screen's value are combined into one name; for example, term "tax"
     * with value "home" gives "Search Results for tax (home)".
     */
    override fun trackSearchResults(context: FragmentActivity, term: String, contextName: AnalyticsEvent.SourceScreen) {
        trackScreen("Search Results for $term (${contextName.value})", "PR_Search")
    }

    override fun trackSearchActivated(context: Activity, term: String) {
        analytics?.logEvent("PR_Search_Activated", Bundle().apply {
            putString("term", term)
        })
    }

    /**
     * The search term is stored under the key "name", next to the dropdown type.
     */
    override fun trackSearchDropdown(context: Activity, type: String, term: String) {
        analytics?.logEvent("PR_Search_Dropdown_Clicked", Bundle().apply {
            putString("type", type)
            putString("name", term)
        })
    }

    override fun trackArticleText(context: FragmentActivity, article: Article) {
        trackScreen(article.slug, "PR_Article_Text")
    }

    override fun trackCommentsList(context: Activity, article: Article) {
        trackScreen("Comments list for ${article.slug}", "PR_Comments")
    }

    override fun trackArticleNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        oldArticle: Article?,
        replica: Boolean
    ) {
        // Any navigationType other than "swipe", including unknown values, maps to the Navigate
        // event name.
        val title = when (navigationType) {
            "navigate" -> "BE_Stories_Navigate"
            "swipe" -> "BE_Stories_Swipe"
            else -> "BE_Stories_Navigate"
        }

        // The first available of these is taken: sectionName, then the first id, then the first
        // collection name, else "Online stories". A suffix then marks the view; for example,
        // sectionName "Sports" with replica true gives "Sports - Replicate text view", and nothing
        // set with replica false gives "Online stories - RSS feed".
        val author = when {
            article.sectionName != null -> article.sectionName!!
            article.ids.isNotEmpty() -> article.ids.first()
            !article.mCollectionNames.isNullOrEmpty() -> article.mCollectionNames!!.first()
            else -> "Online stories"
        }.let { if (replica) "$it - Replicate text view" else "$it - RSS feed" }
        // The previous article id is its headline text, an underscore and its formatted date; a
        // null headline becomes the literal text "null" through the string template. The same
        // string is logged here and sent as previous_article below.
        oldArticle?.also {
            val id: String = "${it.getHeadline(true)?.text}_${it.formattedDate}"
            Logger2.log(id)
        }
        // The value computed as author above is sent under "section_name", while the "author" key
        // gets the article's images joined by joinNonEmptyWithComma.
        analytics?.logEvent(title, Bundle().apply {
            putString("direction", direction)
            putString("section_name", author)
            putString("article_date", article.formattedDate)
            putString("article_title", article.getHeadline(true)?.text)
            putString("author", article.images?.joinNonEmptyWithComma())
            putString("issue_date", article.section?.dateString)
            // This is null when the photo or its pageIndex is missing.
            putString("page_number", article.photo?.pageIndex?.toString())
            // The previous_article key is added only when there is a previous article, so the
            // first navigation carries no such key.
            oldArticle?.also {
                val id: String = "${it.getHeadline(true)?.text}_${it.formattedDate}"
                putString("previous_article", id)
            }
            putString("issue_title", article.section?.title)
        })
    }

    override fun trackCanOfferAutoTranslation(toPurchased: Boolean) {
    }

    /**
     * Uses a fixed screen name, so every Downloaded view is reported the same way.
     */
    override fun trackDownloaded(context: FragmentActivity) {
        trackScreen("Downloaded", "PR_Downloaded")
    }

    /**
     * The integer is sent as-is under the key "age".
     */
    override fun trackIssueDateChanged(changedTo: Int) {
        analytics?.logEvent("PR_Issue_Date_Changed", Bundle().apply {
            putInt("age", changedTo)
        })
    }

    fun trackSourceAndFeed() {
        analytics?.logEvent("PR_SourceAndFeed", Bundle())
    }

    override fun trackBookmarks(context: FragmentActivity, collection: Collection) {
        trackScreen("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    /**
     * The action is always "added"; this method never reports a removal.
     */
    override fun trackArticle(article: Article) {
        analytics?.logEvent("PR_Bookmark_Changed", Bundle().apply {
            putString("title", article.slug)
            putString("action", "added")
        })
    }

    override fun trackFavoriteAdded(newspaper: Issue) {
        analytics?.logEvent("PR_Favorite_Added", Bundle().apply {
            putString("title", newspaper.alias)
        })
    }

    override fun trackFavoriteRemoved(newspaper: Issue) {
        analytics?.logEvent("PR_Favorite_Removed", Bundle().apply {
            putString("title", newspaper.alias)
        })
    }

    /**
     * The enabled flag is sent as the action "added" or "removed" instead of a boolean.
     */
    override fun trackAutoDownloadSwitched(newspaper: Issue, enabled: Boolean) {
        analytics?.logEvent("PR_AutoDownload_Switched", Bundle().apply {
            putString("action", if (enabled) "added" else "removed")
            putString("title", newspaper.alias)
        })
    }

    override fun trackSettings(section: String) {
        trackScreen("Section - $section", "PR_Settings")
    }

    override fun trackListen(newspaper: Issue) {
        trackScreen("Listen to ${newspaper.alias}", "PR_Listen")
    }

    override fun trackCyveVan(context: FragmentActivity) {
        trackScreen("Hotspot Map", "PR_Hotspot_Map")
    }

    /**
     * Each argument contributes its value property, so the Bundle holds plain strings.
     */
    override fun trackBanner(
        card: AnalyticsEvent.AnalyticsSection,
        action: AnalyticsEvent.AnalyticsAction,
        context: AnalyticsEvent.AnalyticsCategory
    ) {
        analytics?.logEvent("PR_Banner", Bundle().apply {
            putString("card", card.value)
            putString("action", action.value)
            putString("context", context.value)
        })
    }

    /**
     * The share target is recorded by its enum constant name.
     */
    override fun trackShared(content: AnalyticsEvent.ShareTarget, title: String) {
        analytics?.logEvent("PR_Shared", Bundle().apply {
            putString("content", content.name)
            putString("title", title)
        })
    }

    /**
     * Passing null logs the event with no parameters at all.
     */
    override fun trackSignupForm() {
        analytics?.logEvent("PR_Signup_Form", null)
    }

    override fun onNotificationOpened() {
    }

    override fun trackSignInForm() {
        analytics?.logEvent("PR_Signin_Form", null)
    }

    override fun trackAllPaymentOptions() {
        analytics?.logEvent("PR_All_Payment_Options", null)
    }

    fun trackPaymentRestore(contentId: String, contentName: String) {
        analytics?.logEvent("PR_Payment_Restore", Bundle().apply {
            putString("content_id", contentId)
            putString("content_name", contentName)
        })
    }

    /**
     * The outcome is sent as a boolean parameter, unlike most events here, which use strings.
     */
    fun trackAccountDeleted(delete: Boolean) {
        analytics?.logEvent("PR_Account_Delete", Bundle().apply {
            putBoolean("result", delete)
        })
    }

    override fun trackAccounts() {
        trackScreen("Accounts", "PR_Accounts")
    }

    /**
     * "login" and "sign_up" are Firebase's standard event names and carry only the method
     * parameter.
     */
    override fun trackLogin(service: Service, method: String) {
        analytics?.logEvent("login", Bundle().apply {
            putString("method", method)
        })
    }

    override fun trackSignUp(method: String) {
        analytics?.logEvent("sign_up", Bundle().apply {
            putString("method", method)
        })
    }

    fun trackTranslate(from: String, to: String) {
        analytics?.logEvent("PR_Translate", Bundle().apply {
            putString("from", from)
            putString("to", to)
        })
    }

    override fun onAdClicked() {
    }

    override fun onSettingsOpened() {
    }

    override fun onAutoLoginChanged(enabled: Boolean) {
    }

    override fun onOfflineChanged(isOnline: Boolean) {
    }

    override fun onDownloadsOpened() {
    }

    /**
     * A missing issue yields empty strings rather than absent keys, so the content_* parameters
     * are always present.
     */
    override fun trackViewItem(item: AnalyticsEvent.PurchaseItem, library: Issue?) {
        analytics?.logEvent("view_item", Bundle().apply {
            putString("item_id", item.itemId)
            putString("item_name", item.itemName)
            putString("item_category", item.itemCategory.value)

            putString("content_id", library?.cid ?: "")
            putString("content_name", library?.alias ?: "")
            putString("content_category", library?.publicationType?.analyticsName ?: "")
        })
    }

    override fun trackViewItemList(library: Issue?) {
        analytics?.logEvent("view_item_list", Bundle().apply {
            putString("content_id", library?.cid ?: "")
            putString("content_name", library?.alias ?: "")
            putString("content_category", library?.publicationType?.analyticsName ?: "")
        })
    }

    /**
     * Pricing fields come straight from the item: price and value as doubles, quantity as an int,
     * plus the currency code.
     */
    override fun trackAddToCart(item: AnalyticsEvent.PurchaseItem, library: Issue?) {
        analytics?.logEvent("add_to_cart", Bundle().apply {
            putString("item_id", item.itemId)
            putString("item_name", item.itemName)
            putString("item_category", item.itemCategory.value)
            putDouble("price", item.price)
            putString("currency", item.currency)
            putInt("quantity", item.quantity)
            putDouble("value", item.value)

            putString("content_id", library?.cid ?: "")
            putString("content_name", library?.alias ?: "")
            putString("content_category", library?.publicationType?.analyticsName ?: "")
        })
    }

    override fun onSessionStart() {
    }

    /**
     * Records the standard purchase event with just its total value and currency.
     */
    override fun trackPurchase(value: Double, currency: String) {
        analytics?.logEvent("purchase", Bundle().apply {
            putDouble("value", value)
            putString("currency", currency)
        })
    }

    override fun onLibraryItemChanged(library: LibraryItem?) {
    }

    override fun onAppStop() {
    }

    override fun onNetworkChanged() {
    }

    override fun onAppStart() {
    }

    override fun onSettingsClosed() {
    }

    override fun onLibraryItemOpened(library: LibraryItem?) {
    }

    /**
     * Both arguments default to null, and putString stores null values as well, so callers may
     * omit either one.
     */
    private fun trackScreen(screenName: String? = null, screenClass: String? = null) {
        analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
        })
    }

    /**
     * With no current service the id is null, and setUserId(null) clears the user id in Firebase.
     */
    private fun updateUserId() {
        val userId = NewspaperUtils.getService()?.userId

        analytics?.setUserId(userId?.toString())

        // The custom property is written only when the config flag is set; otherwise any earlier
        // value is left untouched.
        if (appConfiguration.analyticsSettings.isSendUserIdAsUserProperty) {
            analytics?.setUserProperty("uid_custom", userId?.toString())
        }
    }
}
