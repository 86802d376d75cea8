/*
 * Implements the app's AnalyticsEvent callbacks by recording events to one TreasureData table.
 * Screen-type callbacks go through trackScreen as a screen_view with a screen name and class. The
 * rest send a named event with a few properties, and many callbacks record nothing at all. Every
 * event passes through EventSender, which turns the bundle into string values, adds the shared
 * defaults kept in properties and uploads at once. Those defaults are reloaded from the current
 * service and the app label at construction and whenever a service pair or flag event arrives.
 */
package analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import app.cache4.ServiceLocator
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.theborneopost.android.R
import com.treasuredata.android.TreasureData
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import app.library.LibraryItem
import app.calrilor.handlers.NewspaperUtils
import app.browse.AnalyticsEvent

/**
 * context supplies the app label for the defaults, and tableName is the one table that every event
 * is added to.
 */
class TreasureDataTracker(
    val context: Context,
    val tableName: String
) : AnalyticsEvent {
    /**
     * An inner instance, so every send reads this tracker's properties and tableName.
     */
    private val eventSender = EventSender()
    /**
     * Default properties merged into every event. Entries here override keys of the same name from
     * a per-event bundle.
     */
    private val properties = mutableMapOf<String, String>()

    /**
     * Defaults are loaded once at construction and again on every ServicePairEvent or
     * ServiceFlagEvent, so "auth0" follows the current service without a restart.
     */
    init {
        // properties and eventSender are declared above, and Kotlin runs initializers and init
        // blocks in the order written, so the map exists when this first load fills it.
        loadDefaultProperties()

        // The event itself is not read; any arrival just triggers a reload.
        ServiceLocator.toObservable(ServicePairEvent::class.java).subscribe {
            loadDefaultProperties()
        }

        ServiceLocator.toObservable(ServiceFlagEvent::class.java).subscribe {
            loadDefaultProperties()
        }
    }

    /**
     * Empty handlers mean this tracker deliberately records nothing for those callbacks.
     */
    override fun onAppStart() {
    }

    override fun trackIssueFlow(context: Activity, newspaper: LibraryItem) {
        // The issue's slug is the screen name, and trackReplica reports the same slug under
        // another class.
        trackScreen(newspaper.getIssueInfo().slug, "PR_Issue_Flow")
    }

    override fun trackDownloaded(context: FragmentActivity) {
        trackScreen("Downloaded", "PR_Downloaded")
    }

    override fun trackBookmarks(context: FragmentActivity, collection: Collection) {
        // The collection's name is appended, so each collection reports as its own screen, for
        // example "Bookmarks - Saved".
        trackScreen("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    override fun trackAccounts() {
        trackScreen("Accounts", "PR_Accounts")
    }

    override fun trackCyveVan(context: FragmentActivity) {
        trackScreen("Hotspot Map", "PR_Hotspot_Map")
    }

    override fun onCartOpened() {
    }

    override fun trackCatalog(context: FragmentActivity, path: String) {
        // The catalog path is used unchanged as the screen name.
        trackScreen(path, "PR_Catalog")
    }

    override fun onSettingsOpened() {
    }

    override fun trackSettings(section: String) {
        // A section "Fonts" sends "Section - Fonts".
        trackScreen("Section - $section", "PR_Settings")
    }

    override fun trackSearchDropdown(context: Activity, type: String, term: String) {
        // A direct event rather than a screen view, carrying the dropdown type and the typed term.
        eventSender.send("PR_Search_Dropdown_Clicked", bundleOf("type" to type, "term" to term))
    }

    override fun trackSearchActivated(context: Activity, term: String) {
        eventSender.send("PR_Search_Activated", bundleOf("term" to term))
    }

    override fun onSettingsClosed() {
    }

    override fun trackSearchResults(context: FragmentActivity, term: String, contextName: AnalyticsEvent.SourceScreen) {
        // A term "tax" gives a screen name of "Search Results for tax (...)", with the source
        // screen's value inside the parentheses.
        trackScreen("Search Results for $term (${contextName.value})", "PR_Search")
    }

    override fun trackPublicationDetailsScreen(context: FragmentActivity) {
        trackScreen("screen_explore_publication_details", null)
    }

    override fun trackShared(content: AnalyticsEvent.ShareTarget, title: String) {
        // content goes out as its enum constant name, not as a value property.
        eventSender.send("PR_Shared", bundleOf("content" to content.name, "title" to title))
    }

    override fun trackIssueDateChanged(age: Int) {
        // age is an Int here but reaches TreasureData as its decimal text, such as "3".
        eventSender.send("PR_Issue_Date_Changed", bundleOf("age" to age))
    }

    override fun trackArticleText(context: FragmentActivity, article: Article) {
        trackScreen(article.slug, "PR_Article_Text")
    }

    override fun trackCommentsList(context: Activity, article: Article) {
        trackScreen("Comments list for ${article.slug}", "PR_Comments")
    }

    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, previous: Article?, isTextReplica: Boolean) {
        // Any navigation type other than exactly "swipe" is reported as a navigate event.
        val event = if (navigationType == "swipe") "BE_Stories_Swipe" else "BE_Stories_Navigate"

        // Section fallback order: the explicit section name, then the first collection, then the
        // first collection name, then the fixed label "Online stories".
        val section = when {
            // Only null is checked, so an empty section name still wins over the later choices.
            article.sectionName != null -> article.sectionName
            article.ids.isNotEmpty() -> article.ids.first()
            // isNullOrEmpty covers both a missing and an empty list, so the first() call cannot
            // throw here.
            !article.mCollectionNames.isNullOrEmpty() -> article.mCollectionNames.first()
            else -> "Online stories"
        }

        // The flag chooses between the two fixed labels, and there is no third case.
        val outputType = if (isTextReplica) "Replicate text view" else "RSS feed"

        // For example, a section "Sport" read as text replica gives "Sport - Replicate text view".
        val sectionName = "$section - $outputType"

        // Besides the defaults and name, the event carries only direction and "section name", a
        // key with a space in it.
        eventSender.send(event, bundleOf("direction" to direction, "section name" to sectionName))
    }

    /**
     * encryptedUserId is not included in the event.
     */
    override fun trackReplica(context: Activity, newspaper: LibraryItem, encryptedUserId: String?) {
        val screenName = newspaper.getIssueInfo().slug
        // This bundle is built but never sent. The replica screen_view carries only the screen
        // name and class.
        bundleOf("date" to newspaper.getIssueInfo().date.time)

        val bundle = bundleOf(
            "screen_name" to screenName,
            "screen_class" to "PR_Replica"
        )
        // This sends the same shape as trackScreen, with screen_name set to the issue slug and
        // screen_class set to "PR_Replica".
        eventSender.send("screen_view", bundle)
    }

    override fun trackSplashScreen(context: FragmentActivity) {
        trackScreen("screen_splash", null)
    }

    override fun trackAutoDownloadSwitched(newspaper: Issue, isAdded: Boolean) {
        // The flag picks the text "added" or "removed", which is sent with the title's alias.
        val action = if (isAdded) "added" else "removed"
        eventSender.send("PR_AutoDownload_Switched", bundleOf("action" to action, "title" to newspaper.alias))
    }

    override fun trackSignUp(method: String) {
        // sign_up, login and purchase use plain lower-case names, unlike the PR_ events.
        eventSender.send("sign_up", bundleOf("method" to method))
    }

    override fun trackLatestIssuesScreen(context: FragmentActivity) {
        trackScreen("screen_home_latest_issues", null)
    }

    override fun trackFavoriteAdded(newspaper: Issue) {
        // Adding and removing a favorite both send only the alias, as title.
        eventSender.send("PR_Favorite_Added", bundleOf("title" to newspaper.alias))
    }

    override fun trackFavoriteRemoved(newspaper: Issue) {
        eventSender.send("PR_Favorite_Removed", bundleOf("title" to newspaper.alias))
    }

    override fun trackLatestNewsScreen(context: FragmentActivity) {
        trackScreen("screen_home_latest_news", null)
    }

    override fun trackWelcomeScreen(context: FragmentActivity) {
        trackScreen("screen_welcome", null)
    }

    override fun trackSignUpScreen() {
        trackScreen("screen_auth_sign_up", null)
    }

    override fun trackSignInScreen(context: Activity) {
        trackScreen("screen_auth_sign_in", null)
    }

    override fun trackMainMenu(selection: String) {
        eventSender.send("PR_Main_Menu", bundleOf("selection" to selection))
    }

    override fun trackSupplementScreen(context: FragmentActivity) {
        trackScreen("screen_explore_supplement_screen", null)
    }

    override fun trackFreeTrialScreen(context: FragmentActivity) {
        trackScreen("screen_free_trial", null)
    }

    override fun trackExpiredFreeTrialScreen(context: FragmentActivity) {
        trackScreen("screen_expired_free_trial", null)
    }

    override fun onDownloadsOpened() {
    }

    override fun onNotificationOpened() {

    }

    override fun onLibraryItemOpened(libraryItem: LibraryItem?) {
    }

    override fun onSessionStart() {
    }

    override fun trackBanner(card: AnalyticsEvent.AnalyticsSection, action: AnalyticsEvent.AnalyticsAction, context: AnalyticsEvent.AnalyticsCategory) {
        // Each of the three enums is sent by its value, not its name. trackShared sends
        // content.name instead.
        eventSender.send("PR_Banner", bundleOf("card" to card.value, "action" to action.value, "context" to context.value))
    }

    override fun trackAllPaymentOptions() {
        // No bundle is passed, so the event holds just the defaults and its name.
        eventSender.send("PR_All_Payment_Options")
    }

    override fun trackLogin(service: Service, method: String) {
        // service is not sent, only the login method.
        eventSender.send("login", bundleOf("method" to method))
    }

    override fun trackListen(newspaper: Issue) {
        // Listening is reported as a screen, named after the title's alias.
        trackScreen("Listen to ${newspaper.alias}", "PR_Listen")
    }

    override fun trackSignupForm() {
        eventSender.send("PR_Signup_Form")
    }

    override fun trackSignInForm() {
        eventSender.send("PR_Signin_Form")
    }

    override fun trackPurchase(value: Double, currency: String) {
        // Both values go out as text, so a value of 5.0 arrives as "5.0".
        eventSender.send("purchase", bundleOf("value" to value, "currency" to currency))
    }

    override fun onOfflineChanged(filtered: Boolean) {
    }

    override fun onAutoLoginChanged(unread: Boolean) {
    }

    override fun onNetworkChanged() {
    }

    /**
     * The keys in properties are rewritten in place rather than cleared, so the map always holds
     * exactly these two defaults.
     */
    fun loadDefaultProperties() {
        with(properties) {
            // With no current service this stores an empty string, so "auth0" is always present on
            // every event, even when nobody is signed in.
            put("auth0", NewspaperUtils.getService()?.name.orEmpty())
            // The label is read again on every reload, from the context passed in.
            put("app_name", context.getString(R.string.app_label))
        }
    }

    override fun trackIssueOrder(context: FragmentActivity, newspaper: Issue) {
        // Ordering is reported as a screen named after the title alias, so alias "daily" gives
        // "Order daily".
        trackScreen("Order ${newspaper.alias}", "PR_Issue_Order")
    }

    override fun onLibraryItemChanged(libraryItem: LibraryItem?) {
    }

    override fun onAppStop() {
    }

    override fun trackAddToCart(item: AnalyticsEvent.PurchaseItem, issue: Issue?) {
        // A null issue gives empty content fields. Null PurchaseItem fields would still become
        // "null" through toString in EventSender.
        eventSender.send("add_to_cart", bundleOf(
            "item_id" to item.itemId,
            "item_name" to item.itemName,
            "item_category" to item.itemCategory.value,
            "price" to item.price,
            "currency" to item.currency,
            "quantity" to item.quantity,
            "value" to item.value,
            "content_id" to (issue?.cid.orEmpty()),
            "content_name" to (issue?.alias.orEmpty()),
            "content_category" to (issue?.publicationType?.analyticsName.orEmpty())
        ))
    }

    override fun trackViewItem(item: AnalyticsEvent.PurchaseItem, issue: Issue?) {
        // Carries the same content fields as add_to_cart, without price, currency, quantity or
        // value.
        eventSender.send("view_item", bundleOf(
            "item_id" to item.itemId,
            "item_name" to item.itemName,
            "item_category" to item.itemCategory.value,
            "content_id" to (issue?.cid.orEmpty()),
            "content_name" to (issue?.alias.orEmpty()),
            "content_category" to (issue?.publicationType?.analyticsName.orEmpty())
        ))
    }

    override fun trackViewItemList(issue: Issue?) {
        // Carries only the content fields, and with no issue all three are empty strings.
        eventSender.send("view_item_list", bundleOf(
            "content_id" to (issue?.cid.orEmpty()),
            "content_name" to (issue?.alias.orEmpty()),
            "content_category" to (issue?.publicationType?.analyticsName.orEmpty())
        ))
    }

    override fun onAdClicked() {
    }

    /**
     * Screen views all go under the single event name "screen_view". The screen shows up only in
     * screen_name and screen_class, and a null class is sent as the text "null".
     */
    private fun trackScreen(screenName: String, screenClass: String?) {
        // bundleOf accepts a null value, which is how a missing class reaches EventSender.
        eventSender.send(
            "screen_view",
            bundleOf("screen_name" to screenName, "screen_class" to screenClass)
        )
    }

    private inner class EventSender {

        /**
         * Each call adds one event to tableName and then asks TreasureData to upload right away,
         * so events are not held back for batching.
         */
        fun send(name: String, bundle: Bundle? = null) {
            // keySet is read once. A null bundle leaves keys null and takes the empty-map branch.
            val keys = bundle?.keySet()
            // A send with no bundle still records an event, carrying only the default properties
            // and the event name.
            val eventData = if (bundle != null && keys != null) {
                // Every value becomes a string through toString(), so numbers such as "age" or
                // "price" arrive as text, and a null value arrives as the word "null". For
                // example, onPublicationDetailsShown sends screen_class "null", not an empty
                // field.
                keys.map { it to bundle[it].toString() }
                    .toMap(mutableMapOf())
            } else {
                mutableMapOf<String, String>()
            }

            TreasureData.sharedInstance().apply {
                // Later entries win on key clashes, so the default properties overwrite any bundle
                // key named "auth0" or "app_name", and "name" always carries the event name, even
                // if a caller's bundle had its own "name".
                val event = eventData + properties + ("name" to name)
                // The merged map is a new one, so neither properties nor the caller's bundle is
                // changed by it.
                addEvent(tableName, event)
            }

            // upload instantly
            TreasureData.sharedInstance().uploadEvents()
        }
    }

}
