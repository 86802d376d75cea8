/*
 * Turns the app's analytics calls into flat string maps and passes them to the Comscore Analytics
 * library's hidden-event call. Each track method builds a Bundle of fields. Some send it directly
 * and others go through trackScreen as a screen_view event. EventSender then turns every value
 * into a string and appends the cached user id before calling Analytics. The user id is kept in
 * userData. It is set once during construction and read again on every ServicePairEvent or
 * ServiceFlagEvent that ServiceLocator emits. Overrides that only call super keep the
 * AnalyticsEvent behaviour, and the on* hooks do nothing.
 */
package analytics

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import app.browse.AnalyticsEvent
import app.cache4.ServiceLocator
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import app.library.LibraryItem
import app.calrilor.handlers.NewspaperUtils
import com.comscore.Analytics
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class AnalyticsTracker : AnalyticsEvent {

    /**
     * EventSender is an inner instance, so it reads this tracker's userData when each event is
     * sent and never uses a copy made earlier.
     */
    private val eventSender: EventSender = EventSender()
    /**
     * These extra pairs are merged into every event, and only the "userid" key is ever written
     * here. This property is declared above init because updateUserId writes to it during
     * construction.
     */
    private val userData: MutableMap<String, String> = mutableMapOf()

    init {
        // Refresh the user id whenever the service state changes
        ServiceLocator.toObservable(ServicePairEvent::class.java).subscribe(ConsumerFunctionWrapper({ updateUserId() }, 0))
        // ServiceFlagEvent works the same way, with the arguments given in the holder's kind-first
        // order, and the payload is discarded.
        ServiceLocator.toObservable(ServiceFlagEvent::class.java).subscribe(ConsumerFunctionHolder(0) { updateUserId() })
        // The user id is filled in right away, so events sent before any service event still carry
        // a userid key, which is empty if there is no service.
        updateUserId()
    }


    override fun trackAccounts() {
        trackScreen("Accounts", "PR_Accounts")
    }

    /**
     * With a null issue, the three content_* fields are sent as empty strings instead of being
     * left out, so add_to_cart always has the same set of keys.
     */
    override fun trackAddToCart(item: AnalyticsEvent.PurchaseItem, issue: Issue?) {
        eventSender.sendEvent(
            "add_to_cart", bundleOf(
                "item_id" to item.itemId,
                "item_name" to item.itemName,
                "item_category" to item.itemCategory.value,
                "price" to item.price,
                "currency" to item.currency,
                "quantity" to item.quantity,
                "value" to item.value,
                "content_id" to (issue?.cid ?: ""),
                "content_name" to (issue?.getAlias() ?: ""),
                "content_category" to (issue?.publicationType?.getAnalyticsName() ?: "")
            )
        )
    }

    override fun trackAllPaymentOptions() {
        eventSender.sendEvent("PR_All_Payment_Options")
    }

    override fun trackArticle(article: Article) {
        super.trackArticle(article)
    }

    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, previousArticle: Article?, isReplica: Boolean) {
        // Only the exact string "swipe" picks the swipe event. Any other navigationType, "Swipe"
        // included, is sent as BE_Stories_Navigate.
        val eventName = if (navigationType == "swipe") {
            "BE_Stories_Swipe"
        }else {
            "BE_Stories_Navigate"
        };
        // The section label falls back in this order: the article's section name, its first id,
        // its first collection name (a null list counts as empty), and finally "Online stories".
        // For example, no section name, ids ["a1"] and isReplica false give "a1 - RSS feed".
        val sectionName = if(article.getSectionName() != null) {
            article.getSectionName()
        } else if(article.ids.isNotEmpty()) {
            article.ids.first()
        }else if(!(article.mCollectionNames?.isEmpty() ?: true)){
            article.mCollectionNames.first()
        }else {
            "Online stories"
        }

        val contentTypeSubcategory = if (isReplica) {
            "Replicate text view"
        }else {
            "RSS feed"
        }

        val currentPageSource = "$sectionName - $contentTypeSubcategory"
        val bundle = Bundle()
        bundle.putString("direction", direction)
        // The section label is sent under the key "section name", which contains a space, so any
        // report has to match that exact key.
        bundle.putString("section name", currentPageSource)
        eventSender.sendEvent(eventName, bundle)
    }

    override fun trackArticleText(context: FragmentActivity, article: Article) {
        // The article slug becomes the screen name, so each article is reported as a separate
        // screen under the one PR_Article_Text class.
        trackScreen(article.slug, "PR_Article_Text")
    }

    override fun trackAutoDownloadSwitched(newspaper: Issue, isEnabled: Boolean) {
        // Adding and removing an auto-download both use the same event name, and only the action
        // field ("added" or "removed") tells them apart.
        eventSender.sendEvent("PR_AutoDownload_Switched", Bundle().apply {
            putString("action", if (isEnabled) "added" else "removed")
            putString("title", newspaper.getAlias())
        })
    }

    override fun trackBanner(card: AnalyticsEvent.AnalyticsSection, action: AnalyticsEvent.AnalyticsAction, context: AnalyticsEvent.AnalyticsCategory) {
        // Each argument is sent through its value property, so the event carries those strings and
        // not the Kotlin names of the objects.
        eventSender.sendEvent("PR_Banner", Bundle().apply {
            putString("card", card.value)
            putString("action", action.value)
            putString("context", context.value)
        })
    }

    override fun trackBookmarks(context: FragmentActivity, collection: Collection) {
        // The collection name is part of the screen name, for example "Bookmarks - Saved" for a
        // collection called Saved.
        trackScreen("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    override fun trackCatalog(context: FragmentActivity, path: String) {
        trackScreen(path, "PR_Catalog")
    }


    override fun trackCommentsList(context: Activity, article: Article) {
        trackScreen("Comments list for ${article.slug}", "PR_Comments")
    }

    override fun trackCustom(category: String, action: String, label: String, value: String) {
        // This defers to the AnalyticsEvent default, and no event is built in this class.
        super.trackCustom(category, action, label, value)
    }

    override fun trackDownloaded(context: FragmentActivity) {
        trackScreen("Downloaded", "PR_Downloaded")
    }

    override fun trackExpiredFreeTrialScreen(context: FragmentActivity) {
        // No screen class is passed, so screen_class reaches Analytics as the text "null" (see
        // trackScreen).
        trackScreen("screen_expired_free_trial")
    }

    override fun trackFavoriteAdded(newspaper: Issue) {
        eventSender.sendEvent("PR_Favorite_Added", Bundle().apply {
            putString("title", newspaper.getAlias())
        })
    }

    override fun trackFavoriteRemoved(newspaper: Issue) {
        eventSender.sendEvent("PR_Favorite_Removed", Bundle().apply {
            putString("title", newspaper.getAlias())
        })
    }

    override fun trackFreeTrialScreen(context: FragmentActivity) {
        trackScreen("screen_free_trial")
    }

    override fun trackCyveVan(context: FragmentActivity) {
        trackScreen("Hotspot Map", "PR_Hotspot_Map")
    }

    override fun trackIssueDateChanged(age: Int) {
        // Age is stored as an Int and only becomes a string in EventSender, so 3 is sent as "3".
        eventSender.sendEvent("PR_Issue_Date_Changed", Bundle().apply {
            putInt("age", age)
        })
    }

    override fun trackIssueFlow(context: Activity, newspaper: LibraryItem) {
        // The issue's slug is used as the screen name.
        trackScreen(newspaper.getIssueInfo().getSlug(), "PR_Issue_Flow")
    }

    override fun trackIssueOrder(context: FragmentActivity, newspaper: Issue) {
        trackScreen("Order ${newspaper.getAlias()}", "PR_Issue_Order")
    }

    override fun trackLatestIssuesScreen(context: FragmentActivity) {
        trackScreen("screen_home_latest_issues")
    }

    override fun trackLatestNewsScreen(context: FragmentActivity) {
        trackScreen("screen_home_latest_news")
    }

    override fun trackLinkClicked(url: String, label: String) {
        super.trackLinkClicked(url, label)
    }

    override fun trackListen(newspaper: Issue) {
        trackScreen("Listen to ${newspaper.getAlias()}", "PR_Listen")
    }

    override fun trackLogin(service: Service, method: String) {
        // Only the method goes into the standard login event, and the service does not affect the
        // payload.
        eventSender.sendEvent("login", Bundle().apply {
            putString("method", method)
        })
    }

    override fun trackMainMenu(selection: String) {
        eventSender.sendEvent("PR_Main_Menu", Bundle().apply {
            putString("selection", selection)
        })
    }

    override fun trackNamedEvent(name: String, value: String) {
        super.trackNamedEvent(name, value)
    }

    override fun trackPermission(permission: AnalyticsEvent.PermissionAction) {
        super.trackPermission(permission)
    }

    override fun trackPublicationDetailsScreen(context: FragmentActivity) {
        trackScreen("screen_explore_publication_details")
    }

    override fun trackPublicationOpened(libraryItem: LibraryItem) {
        super.trackPublicationOpened(libraryItem)
    }

    override fun trackPurchase(value: Double, currency: String) {
        // The value is stored as a Double and later turned into its default string form, so 4.99
        // is sent as "4.99" and 5.0 as "5.0".
        eventSender.sendEvent("purchase", Bundle().apply {
            putDouble("value", value)
            putString("currency", currency)
        })
    }

    override fun trackReplica(context: Activity, newspaper: LibraryItem, label: String?) {
        trackScreen(newspaper.getIssueInfo().getSlug(), "PR_Replica")
    }

    override fun trackSearch(term: String) {
        super.trackSearch(term)
    }

    override fun trackSearchActivated(context: Activity, term: String) {
        eventSender.sendEvent("PR_Search_Activated", Bundle().apply {
            putString("term", term)
        })
    }

    override fun trackSearchDropdown(context: Activity, type: String, term: String) {
        eventSender.sendEvent("PR_Search_Dropdown_Clicked", Bundle().apply {
            putString("type", type)
            putString("term", term)
        })
    }

    override fun trackSearchResults(context: FragmentActivity, term: String, searchContext: AnalyticsEvent.SourceScreen) {
        // The screen name includes both the term and the context value. For example, term "tea"
        // with a value of "home" gives "Search Results for tea (home)".
        trackScreen("Search Results for $term (${searchContext.value})", "PR_Search")
    }

    override fun trackSettingToggle(value: String, enabled: Boolean) {
        super.trackSettingToggle(value, enabled)
    }

    override fun trackSettings(section: String) {
        // Every settings section is reported under the one PR_Settings class, with the section
        // name inside the screen name.
        trackScreen("Section - $section", "PR_Settings")
    }

    override fun trackShared(content: AnalyticsEvent.ShareTarget, title: String) {
        eventSender.sendEvent("PR_Shared", Bundle().apply {
            // The share target is sent through its name property, while the other typed arguments
            // in this class use value.
            putString("content", content.name)
            putString("title", title)
        })
    }

    override fun trackSignInForm() {
        eventSender.sendEvent("PR_Signin_Form")
    }

    override fun trackSignInScreen(context: Activity) {
        trackScreen("screen_auth_sign_in")
    }

    override fun trackSignUp(method: String) {
        eventSender.sendEvent("sign_up", Bundle().apply {
            putString("method", method)
        })
    }

    override fun trackSignUpScreen() {
        trackScreen("screen_auth_sign_up")
    }

    override fun trackSignupForm() {
        eventSender.sendEvent("PR_Signup_Form")
    }

    override fun trackSplashScreen(context: FragmentActivity) {
        trackScreen("screen_splash")
    }

    override fun trackSupplementScreen(context: FragmentActivity) {
        trackScreen("screen_explore_supplement_screen")
    }

    override fun trackTranslation(source: String, target: String, flowType: AnalyticsEvent.TranslationFlowType) {
        super.trackTranslation(source, target, flowType)
    }

    override fun trackTranslationToggle(isEnabled: Boolean, source: String, target: String, flowType: AnalyticsEvent.TranslationFlowType) {
        super.trackTranslationToggle(isEnabled, source, target, flowType)
    }

    override fun trackViewItem(item: AnalyticsEvent.PurchaseItem, issue: Issue?) {
        // The fields match add_to_cart except that price, currency, quantity and value are left
        // out. A null issue again gives empty content_* strings.
        eventSender.sendEvent("view_item", bundleOf(
            "item_id" to item.itemId,
            "item_name" to item.itemName,
            "item_category" to item.itemCategory.value,
            "content_id" to (issue?.cid ?: ""),
            "content_name" to (issue?.getAlias() ?: ""),
            "content_category" to (issue?.publicationType?.getAnalyticsName() ?: "")
        ))
    }

    override fun trackViewItemList(issue: Issue?) {
        // This sends only the issue fields. A null issue produces a view_item_list whose three
        // content fields are all empty.
        eventSender.sendEvent("view_item_list", bundleOf(
            "content_id" to (issue?.cid ?: ""),
            "content_name" to (issue?.getAlias() ?: ""),
            "content_category" to (issue?.publicationType?.getAnalyticsName() ?: "")
        ))
    }

    override fun trackWelcomeScreen(context: FragmentActivity) {
        trackScreen("screen_welcome")
    }

    /**
     * This hook and the on* hooks below are empty bodies, so these notifications send no event and
     * do not change userData.
     */
    override fun onAdClicked() {

    }

    override fun onAppStart() {

    }

    override fun onAppStop() {

    }

    override fun onAutoLoginChanged(enabled: Boolean) {

    }

    override fun onCartOpened() {

    }

    override fun onDownloadsOpened() {

    }

    override fun onLibraryItemChanged(libraryItem: LibraryItem?) {

    }

    override fun onLibraryItemOpened(libraryItem: LibraryItem?) {

    }

    override fun onNetworkChanged() {

    }

    override fun onNotificationOpened() {

    }

    override fun onOfflineChanged(isOnline: Boolean) {

    }

    override fun onSessionStart() {

    }

    override fun onSettingsClosed() {

    }

    override fun onSettingsOpened() {

    }

    /**
     * Every screen event goes through this method as a screen_view. Because screenClass defaults
     * to null, the one-argument calls store a null value, which EventSender turns into the string
     * "null".
     */
    fun trackScreen(screenName: String, screenClass: String? = null) {
        eventSender.sendEvent("screen_view", Bundle().apply {
            putString("screen_name", screenName)
            putString("screen_class", screenClass)
        })
    }

    fun updateUserId() {
        // The current service is fetched on every call instead of being kept, so each refresh
        // reflects whatever service NewspaperUtils holds at that moment.
        val service = NewspaperUtils.getService()
        // A missing service or a null user id both give an empty string, so the userid key is
        // present from construction onward.
        val userId = service?.getUserId()?.toString() ?: ""
        // Each call replaces the earlier value, so the map never holds more than this one entry.
        userData.put("userid", userId)
    }

    /**
     * This is an inner class so that sendEvent can read the enclosing tracker's userData directly.
     */
    inner class EventSender() {
        // Sends the event with its bundle values as strings, plus the current user data
        fun sendEvent(name: String, data: Bundle? = null) {
            // The "name" key goes in first, so a bundle key also called "name" would replace the
            // event name in the map.
            val eventData = mutableMapOf("name" to name)
            // Values are read with Bundle's untyped get and turned into text through the string
            // template, so Ints, Doubles and nulls all become strings. A null bundle sends only
            // the name and the user data.
            data?.keySet()?.forEach {
                eventData.put(it, "${data[it]}")
            }
            // userData is added last, so its userid replaces any bundle entry with the same key.
            eventData.putAll(userData)
            Analytics.notifyHiddenEvent(eventData)
        }
    }
}
