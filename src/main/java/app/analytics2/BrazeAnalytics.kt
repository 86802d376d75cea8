/*
 * Forwards the app's analytics callbacks to Braze as custom events and keeps the Braze user
 * profile in step with the signed-in account. On construction it hooks push-token delivery, syncs
 * the current service's user, and subscribes to pairing, flag and account-setting events that
 * re-run the user and linked-services syncs. Event overrides that log to Braze do so through
 * trackEvent, which checks the "braze" entry of the configuration map before converting
 * properties. A private preferences file caches the last values sent for names, e-mail, push state
 * and linked services, so PreferenceUpdater calls Braze only when a value differs.
 */
package app.analytics2

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import app.catalog2.AccountApi
import app.catalog2.SubscriptionApi
import app.cache4.ServiceLocator
import com.braze.Braze
import com.braze.enums.NotificationSubscriptionType
import com.braze.models.outgoing.BrazeProperties
import com.google.firebase.messaging.FirebaseMessaging
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.push.GcmListener
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.config.AppConfig
import app.analytics.config.EntryMap
import app.events2.AccountSettingChanged
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import app.hotspot.HotspotManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.library.LibraryItem
import com.braze.push.BrazeFirebaseMessagingService
import app.article2.Article
import app.browse.ActivityLauncher
import app.browse.AnalyticsEvent
import app.browse.ArticleListener
import app.browse.HomeView
import app.downloads.SubscriptionInfo
import java.util.Date

/**
 * Implements several UI and analytics callback interfaces at once; callbacks with no Braze meaning
 * are left as empty bodies.
 */
class BrazeAnalytics(
    val context: Context,
    val serviceManager: ServiceManager,
    val hotzoneController: HotspotManager,
    val configuration: EntryMap,
    val appConfiguration: AppConfig
) :
    AnalyticsEvent,
    ActivityLauncher,
    ArticleListener,
    HomeView {
    /**
     * Shared SDK instance used by every sync and every logged event.
     */
    val braze = Braze.getInstance(context)
    /**
     * Holds the last-sent values under firstName, lastName, email, push_enabled and
     * LinkedServices, plus the userWasChange flag; it is also handed to BrazePushHandler.
     */
    val preferences: SharedPreferences = context.getSharedPreferences("BrazeStorage", Context.MODE_PRIVATE)

    /**
     * Switches the Braze identity to the service's user if allowed, then pushes linked services,
     * profile fields, push state and subscription attributes onto the current Braze user.
     */
    fun syncBrazeUser(service: Service) {
        // When the OEM flag is set, a null internal reference number skips the user switch below
        // entirely, but the rest of the sync still runs.
        val brazeUserId = if (appConfiguration.oemBuildParams.useInternalRefNumberAsAnalyticsUserId) service.internalRefNumber else service.userId.toString()
        // An unauthorized service may switch the Braze user only once a previous switch has stored
        // userWasChange; for example, an anonymous service on a fresh install keeps the existing
        // Braze identity, while after any sign-in switch a later anonymous service is switched
        // too.
        val userChanged = if (!service.isAuthorized()) preferences.getBoolean("userWasChange", false) else true

        brazeUserId?.let {
            val currentUser = braze.currentUser
            // Changing the user clears every cached value, so the next putIfChanged calls see
            // differences and resend the profile to the new user; SharedPreferences applies
            // clear() before the puts of the same edit, which is why the flag survives.
            if (currentUser?.userId != brazeUserId && userChanged) {
                braze.changeUser(brazeUserId)
                preferences.edit {
                    clear()
                    putBoolean("userWasChange", true)
                }
            }
        }

        // Runs after any user switch so the attribute lands on the new user; with the cache just
        // cleared, the list is resent.
        syncLinkedServices()

        // Read again rather than reused, because changeUser above may have replaced the current
        // user; the callbacks below capture this instance.
        val currentUser = braze.currentUser
        if(currentUser != null) {
            // Results are handled on the main thread; when userInfo comes back null nothing in the
            // profile is touched.
            AccountApi.fetchUserInfo(service)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { userInfo, error ->
                    userInfo?.let {
                        // Example: stored "Ann" and fetched "Ann" means no setFirstName call;
                        // fetched "Anne" updates the cache and then Braze.
                        PreferenceUpdater.putIfChanged(preferences, "firstName", it.firstName) {
                            currentUser.setFirstName(it.firstName)
                        }

                        PreferenceUpdater.putIfChanged(preferences, "lastName", it.lastName) {
                            currentUser.setLastName(it.lastName)
                        }

                        // The e-mail is applied on every sync: the new one when it changed, else the stored one
                        val email = it.email
                        val storedEmail = preferences.getString("email", null)
                        // A null e-mail from the server never overwrites the stored one; the else
                        // branch then resends the cached value, which is null right after a user
                        // switch.
                        if (email != null && storedEmail != email) {
                            preferences.edit {
                                putString("email", email)
                            }
                            currentUser.setEmail(email)
                        } else {
                            currentUser.setEmail(storedEmail)
                        }

                        // Starts from the app-wide notification switch; declared var because the
                        // channel check below can narrow it.
                        var pushEnabled =
                            NotificationManagerCompat.from(context)
                                .areNotificationsEnabled()

                        // From API 26 a single channel can be muted on its own, so the app's
                        // configured channel at IMPORTANCE_NONE counts as disabled; a missing
                        // channel yields null, which differs from IMPORTANCE_NONE and leaves
                        // pushEnabled true.
                        if (pushEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val notificationManager =
                                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            val activeChannelsCount =
                                notificationManager.getNotificationChannel(appConfiguration.getChannelId())
                            pushEnabled =
                                activeChannelsCount?.importance != NotificationManager.IMPORTANCE_NONE
                        }

                        // Cached as the strings "true" or "false", so the subscription type is
                        // sent only when it flips.
                        PreferenceUpdater.putIfChanged(preferences, "push_enabled", pushEnabled.toString()) {
                            currentUser.setPushNotificationSubscriptionType(
                                if (pushEnabled) NotificationSubscriptionType.SUBSCRIBED
                                else NotificationSubscriptionType.UNSUBSCRIBED
                            )
                        }
                    }
                }


            // Not moved to the main thread, so this callback runs on whatever thread the Single
            // emits on; a null name or SKU is sent as an empty string.
            SubscriptionApi.fetchSubscriptionStatusAsync(service)
                .subscribe { subscriptionInfo, error ->
                    subscriptionInfo?.let {
                        currentUser.setCustomUserAttribute("SubscriptionName", (it as SubscriptionInfo).name ?: "")
                        currentUser.setCustomUserAttribute("SubscriptionType", it.sku ?: "")
                    }
                }
        }
    }

    /**
     * Runs after the braze and preferences initializers above because Kotlin initializes in
     * textual order; moving this block above them would leave both null during the calls below.
     */
    init {
        // Reads the device ID on an IO thread and discards both the value and any error.
        Single.fromCallable {
            braze.deviceId
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _, _ -> }

        // The handler shares this class's preferences; registering it in GcmListener routes
        // incoming messages to it, and the current token is passed to onNewToken once Firebase
        // returns it.
        val firebaseConsumer = BrazePushHandler(context, preferences)
        GcmListener.listeners.add(firebaseConsumer)
        FirebaseMessaging.getInstance().token.addOnSuccessListener { firebaseConsumer.onNewToken(it) }

        // Initial sync for whichever service is current at construction; none means the event
        // subscriptions below do the first sync.
        serviceManager.getCurrentService()?.let { service ->
            syncBrazeUser(service)
        }

        // Only active services trigger the full sync, which already includes syncLinkedServices.
        ServiceLocator.toObservable(ServicePairEvent::class.java)
            .filter { it.service.isActive }
            .subscribe { syncBrazeUser(it.service) }

        // Every pairing, active or not, refreshes linked services; for an active service this
        // repeats the list update, and the repeat finds the cached string equal and sends nothing.
        ServiceLocator.toObservable(ServicePairEvent::class.java)
            .subscribe { syncLinkedServices() }

        // Only events whose flag is true refresh the linked services.
        ServiceLocator.toObservable(ServiceFlagEvent::class.java)
            .filter { it.flag }
            .subscribe { syncLinkedServices() }

        ServiceLocator.toObservable(AccountSettingChanged::class.java)
            .subscribe { syncBrazeUser(it.service) }

        // Observing keeps the hotspot status fresh; the events read it from the controller.
        hotzoneController.observeStatus { }
    }

    /**
     * The title falls back from the author's channel ID to the section slug to an empty string.
     */
    override fun trackCommentsList(context: Activity, article: Article) {
        val title = article.author?.getChannelId() ?: article.section?.getSlug() ?: ""
        val date = article.getFormattedDate()
        val headline = article.getHeadline(true)?.text ?: ""

        this.trackEvent(
            "PR_Comments",
            hashMapOf(
                "title" to title,
                "date" to date,
                "headline" to headline,
            )
        )
    }

    /**
     * Sends the same three fields as trackCommentsList, under a different event name.
     */
    override fun trackArticleText(context: FragmentActivity, article: Article) {
        val title = article.author?.getChannelId() ?: article.section?.getSlug() ?: ""
        val date = article.getFormattedDate()
        val headline = article.getHeadline(true)?.text ?: ""

        this.trackEvent(
            "PR_Article_Text",
            hashMapOf(
                "title" to title,
                "date" to date,
                "headline" to headline,
            )
        )
    }

    /**
     * A missing "braze" entry enables every event; a per-event setting overrides defaultEnabled,
     * so with defaultEnabled false and PR_Paid enabled, only PR_Paid is logged.
     */
    fun trackEvent(name: String, properties: HashMap<String, *>?) {
        val isDefaultEnable = configuration.entries["braze"]?.defaultEnabled ?: true
        val isEnabled = configuration.entries["braze"]?.events?.get(name)?.enabled ?: isDefaultEnable

        if(isEnabled) {
            var brazeProperties: BrazeProperties? = null

            // Null properties log the event with no property object at all.
            if (properties != null) {
                brazeProperties = BrazeProperties().apply {
                    properties.forEach {
                        // String, Int, Double, Date, Long and Boolean keep their type; anything
                        // else becomes its toString text and null becomes "", so a null
                        // publication type is sent as an empty string and a Float 1.5 as "1.5".
                        when (val v = it.value) {
                            is String -> addProperty(it.key, v)
                            is Int -> addProperty(it.key, v)
                            is Double -> addProperty(it.key, v)
                            is Date -> addProperty(it.key, v)
                            is Long -> addProperty(it.key, v)
                            is Boolean -> addProperty(it.key, v)
                            else -> addProperty(it.key, (v ?: "").toString())
                        }
                    }
                }
            }
            braze.logCustomEvent(name, brazeProperties)
        }
    }

    /**
     * These callbacks and the other empty overrides below send nothing to Braze.
     */
    override fun onAppStart() {}
    override fun reloadContent() {}
    override fun showSnackbar() {}
    override fun onSessionStart() {}
    override fun showLoading() {}
    override fun trackWelcomeScreen(context: FragmentActivity) {}
    override fun showMenu() {}
    override fun trackFreeTrialScreen(context: FragmentActivity) {}
    override fun onAppStop() {}
    override fun trackSplashScreen(context: FragmentActivity) {}
    override fun onOfflineChanged(enabled: Boolean) {}
    override fun showContent() {}
    override fun updateBadge(page: Int, zoomed: Boolean) {}
    override fun trackPublicationDetailsScreen(context: FragmentActivity) {}
    override fun setProgressVisible(enabled: Boolean) {}
    override fun onAutoLoginChanged(enabled: Boolean) {}
    override fun onSettingsOpened() {}
    override fun onNotificationOpened() {}
    override fun scrollToTop() {}
    override fun onCartOpened() {}
    override fun trackLatestIssuesScreen(context: FragmentActivity) {}

    override fun trackCanOfferAutoTranslation(enabled: Boolean) {}
    override fun trackSignUpScreen() {}
    override fun trackLatestNewsScreen(context: FragmentActivity) {}
    override fun onSettingsClosed() {}
    override fun onNetworkChanged() {}
    override fun finishView() {}
    override fun trackExpiredFreeTrialScreen(context: FragmentActivity) {}
    override fun hideError() {}
    override fun onDownloadsOpened() {}

    override fun trackLogin(service: Service, method: String) {
        trackEvent(
            "PR_Signed_In",
            hashMapOf(
                "method" to method,
                "service" to service.getName()
            )
        )
    }

    override fun trackSignUp(method: String) {
        trackEvent("PR_Signed_Up", hashMapOf("method" to method))
    }

    override fun trackSignInForm() {
        trackEvent("PR_Signin_Form", null)
    }

    override fun trackSignupForm() {
        trackEvent("PR_Signup_Form", null)
    }

    /**
     * Logs PR_Account_Delete with the Boolean kept as a Boolean property.
     */
    override fun setToolbarVisible(result: Boolean) {
        trackEvent("PR_Account_Delete", hashMapOf("result" to result))

    }

    /**
     * Defers to the AnalyticsEvent default implementation, as the other super-delegating overrides
     * below do.
     */
    override fun trackTranslationToggle(show: Boolean, source: String, target: String, type: AnalyticsEvent.TranslationFlowType) {
        super.trackTranslationToggle(show, source, target, type)
    }

    override fun trackAutoTranslationDisabled(source: String, target: String, type: AnalyticsEvent.TranslationFlowType) {
        super.trackAutoTranslationDisabled(source, target, type)
    }

    /**
     * Shares the PR_Translate name with trackNamedEvent; the two differ only in their property
     * keys.
     */
    override fun trackArticle(article: Article) {
        trackEvent(
            "PR_Translate", hashMapOf(
                "title" to article.buildPath(),
                "action" to "added"
            )
        )
    }

    override fun trackNamedEvent(from: String, to: String) {
        trackEvent(
            "PR_Translate", hashMapOf(
                "from" to from,
                "to" to to
            )
        )
    }

    override fun trackListen(newspaper: Issue) {
        this.trackEvent(
            "PR_Listen",
            hashMapOf(
                "title" to newspaper.getAlias(),
                "date" to newspaper.issueDate.toString()
            )
        )
    }

    /**
     * Document items are titled "<hotspot title>-<item title>", with an empty hotspot part when no
     * hotspot ID is set (for example "-Report"); other types use the issue slug.
     */
    override fun trackReplica(context: Activity, newspaper: LibraryItem, source: String?) {
        var title = ""
        val issueType = newspaper.publicationType

        title = if (issueType == Issue.PublicationType.Document) {
            val hotspotName = if (hotzoneController.currentStatus.id.isNullOrEmpty()) "" else hotzoneController.currentStatus.title
            "$hotspotName-${newspaper.title}"
        } else {
            newspaper.getIssueInfo().getSlug()
        }

        val type = issueType?.toString()
        // A null or empty hotspot ID or category is sent as "0" rather than omitted.
        val hotspotId = if (hotzoneController.currentStatus.id.isNullOrEmpty()) "0" else hotzoneController.currentStatus.id
        val industry = if (hotzoneController.currentStatus.category.isNullOrEmpty()) "0" else hotzoneController.currentStatus.category

        trackEvent(
            "PR_Replica", hashMapOf("title" to title, "type" to type, "hotspotID" to hotspotId, "industry" to industry)
        )
    }

    /**
     * The book ID is stringified; a null author or title reaches trackEvent and is sent as "".
     */
    override fun onArticleOpened(bookId: Int, bookAuthor: String?, bookTitle: String?) {
        this.trackEvent("PR_Book_Order", hashMapOf<String, Any?>("bookid" to bookId.toString(), "bookauthor" to bookAuthor, "booktitle" to bookTitle))

    }

    override fun onArticleClosed(bookId: Int, bookAuthor: String?, bookTitle: String?) {
        this.trackEvent("PR_Book_Read", hashMapOf<String, Any?>("bookid" to bookId.toString(), "bookauthor" to bookAuthor, "booktitle" to bookTitle))
    }

    override fun onArticleRefresh() {
        this.trackEvent("PR_BookLimitMessage", null)
    }

    override fun trackIssueDateChanged(age: Int) {
        this.trackEvent(
            "PR_Issue_Date_Changed",
            hashMapOf("age" to age.toString())
        )

    }

    /**
     * Routes to the shared TrackingEvents helper instead of trackEvent; a null item is ignored.
     */
    override fun onLibraryItemChanged(item: LibraryItem?) {
        item?.let { AnalyticsEvent.TrackingEvents.trackItemEvent(it) }
    }

    override fun trackIssueFlow(context: Activity, newspaper: LibraryItem) {
        val title = newspaper.getIssueInfo().getSlug()
        val type = newspaper.publicationType?.toString()
        this.trackEvent("PR_Issue_Flow", hashMapOf<String, Any?>("title" to title, "type" to type))
    }

    override fun trackIssueOrder(context: FragmentActivity, newspaper: Issue) {
        val title = newspaper.getAlias()
        val type = newspaper.publicationType?.toString()
        this.trackEvent("PR_Issue_Order", hashMapOf<String, Any?>("title" to title, "type" to type))
    }

    override fun onLibraryItemOpened(item: LibraryItem?) {}
    override fun trackPublicationOpened(item: LibraryItem) {}

    override fun trackBookmarks(context: FragmentActivity, collection: Collection) {
        this.trackEvent("PR_Bookmarks", hashMapOf<String, Any?>("label" to collection.name))
    }

    override fun trackDownloaded(context: FragmentActivity) {
        this.trackEvent("PR_Downloaded", null)

    }

    override fun trackSettings(section: String) {
        this.trackEvent("PR_Settings", hashMapOf("section" to section))

    }

    /**
     * Logs PR_SearchBookClick; the success flag is not sent.
     */
    override fun setOffline(success: Boolean) {
        this.trackEvent("PR_SearchBookClick", null)
    }

    override fun showError() {
        this.trackEvent("PR_SearchBookTabClick", null)
    }

    override fun showEmpty() {
        this.trackEvent("PR_SearchBookSeeAllClick", null)
    }

    override fun trackMainMenu(selection: String) {
        this.trackEvent("PR_Main_Menu", hashMapOf("selection" to selection))
    }

    override fun trackCatalog(context: FragmentActivity, path: String) {
        this.trackEvent("PR_Catalog", hashMapOf("path" to path))
    }

    override fun trackSearchResults(context: FragmentActivity, term: String, contextName: AnalyticsEvent.SourceScreen) {
        this.trackEvent("PR_Search", hashMapOf("term" to term, "scope" to contextName.value))
    }

    override fun trackSearchActivated(context: Activity, term: String) {
        this.trackEvent("PR_Search_Activated", hashMapOf("term" to term))
    }

    override fun trackSearchDropdown(context: Activity, type: String, term: String) {
        this.trackEvent("PR_Search_Dropdown_Clicked", hashMapOf("term" to term, "type" to type))
    }

    override fun trackCyveVan(context: FragmentActivity) {
        trackEvent("PR_Hotspot_Map", null)
    }

    override fun trackAllPaymentOptions() {
        trackEvent("PR_All_Payment_Options", null)
    }

    /**
     * With a null issue all three properties are sent as empty strings.
     */
    override fun trackViewItemList(newspaper: Issue?) {
        trackEvent("PR_Payment_Options", hashMapOf(
            "content_id" to newspaper?.cid,
            "content_name" to newspaper?.getAlias(),
            "content_category" to newspaper?.publicationType?.getAnalyticsName()
        ))
    }

    /**
     * Uses the same event name as trackViewItemList, adding the purchase item's fields.
     */
    override fun trackAddToCart(item: AnalyticsEvent.PurchaseItem, newspaper: Issue?) {
        trackEvent(
            "PR_Payment_Options",
            hashMapOf(
                "item_id" to item.itemId,
                "item_name" to item.itemName,
                "item_category" to item.itemCategory.value,
                "content_id" to newspaper?.cid,
                "content_name" to newspaper?.getAlias(),
                "content_category" to newspaper?.publicationType?.getAnalyticsName()
            )
        )
    }

    /**
     * Price and value are two-decimal strings formatted with the default locale, so 4.5 becomes
     * "4.50", or "4,50" in locales with a decimal comma.
     */
    override fun trackViewItem(item: AnalyticsEvent.PurchaseItem, newspaper: Issue?) {
        trackEvent(
            "PR_Payment_Selected",
            hashMapOf(
                "item_id" to item.itemId,
                "item_name" to item.itemName,
                "item_category" to item.itemCategory.value,
                "price" to "%.2f".format(item.price),
                "currency" to item.currency,
                "quantity" to item.quantity.toString(),
                "value" to "%.2f".format(item.value),
                "content_id" to newspaper?.cid,
                "content_name" to newspaper?.getAlias(),
                "content_category" to newspaper?.publicationType?.getAnalyticsName()
            )
        )
    }

    /**
     * Unlike trackViewItem, the amount stays a Double property.
     */
    override fun trackPurchase(amount: Double, currency: String) {
        this.trackEvent("PR_Paid", hashMapOf("currency" to currency, "price" to amount))
    }

    override fun trackAccounts() {
        trackEvent("PR_Accounts", null)
    }

    override fun trackFavoriteAdded(newspaper: Issue) {
        this.trackEvent("PR_Favorite_Added", hashMapOf("title" to newspaper.getAlias()))
    }

    override fun trackFavoriteRemoved(newspaper: Issue) {
        this.trackEvent("PR_Favorite_Removed", hashMapOf("title" to newspaper.getAlias()))
    }

    override fun trackSettingToggle(id: String, isFavorite: Boolean) {
        super.trackSettingToggle(id, isFavorite)
    }

    override fun trackShared(content: AnalyticsEvent.ShareTarget, title: String) {
        this.trackEvent("PR_Shared", hashMapOf("content" to content.name, "title" to title))
    }

    override fun trackSupplementScreen(context: FragmentActivity) {
    }

    override fun trackSearch(section: String) {
        super.trackSearch(section)
    }

    override fun trackLinkClicked(id: String, action: String) {
        super.trackLinkClicked(id, action)
    }

    override fun trackCustom(title: String, type: String, messageId: String, channel: String) {
        super.trackCustom(title, type, messageId, channel)
    }

    override fun trackPermission(action: AnalyticsEvent.PermissionAction) {
        super.trackPermission(action)
    }

    override fun trackBanner(card: AnalyticsEvent.AnalyticsSection, action: AnalyticsEvent.AnalyticsAction, context: AnalyticsEvent.AnalyticsCategory) {
        this.trackEvent(
            "PR_Banner",
            hashMapOf(
                "card" to card.value,
                "action" to action.value,
                "context" to context.value
            )
        )
    }

    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, pageZoomLevel: Article?, zoomed: Boolean) {}

    override fun trackSignInScreen(context: Activity) {
    }

    override fun trackAutoDownloadSwitched(newspaper: Issue, enabled: Boolean) {
        val title = newspaper.getAlias()
        val action = if(enabled) "added" else "removed"
        this.trackEvent("PR_AutoDownload_Switched", hashMapOf("title" to title, "action" to action))
    }

    override fun onAdClicked() {}

    /**
     * The pref is written with edit before action runs, on the caller's thread; a null value with
     * nothing stored counts as unchanged, so after a user switch a null first name is never sent.
     */
    object PreferenceUpdater {
         fun putIfChanged(storage: SharedPreferences, propertyName: String, value: String?, action: () -> Unit) {
             if(storage.getString(propertyName, null) != value) {
                 storage.edit {
                     putString(propertyName, value)
                 }
                 action()
             }
        }
    }

    /**
     * Hotspot ID and industry default to "0" as in trackReplica; the position is sent as a string.
     */
    override fun launchActivity(activity: Activity, position: Int, title: String?) {
        trackEvent(
            "PR_Sponsor_tap_Carousel",
            hashMapOf(
                "Title" to title,
                "ListPosition" to position.toString(),
                "HotspotID" to if (hotzoneController.currentStatus.id.isNullOrEmpty()) "0" else hotzoneController.currentStatus.id,
                "industry" to if (hotzoneController.currentStatus.category.isNullOrEmpty()) "0" else hotzoneController.currentStatus.category
            )
        )
    }

    /**
     * Same properties as launchActivity, under the welcome-message event name.
     */
    override fun onResult(position: Int, title: String?) {
        trackEvent(
            "PR_Sponsor_tap_WelcomeMessage",
            hashMapOf(
                "Title" to title,
                "ListPosition" to position.toString(),
                "HotspotID" to if (hotzoneController.currentStatus.id.isNullOrEmpty()) "0" else hotzoneController.currentStatus.id,
                "industry" to if (hotzoneController.currentStatus.category.isNullOrEmpty()) "0" else hotzoneController.currentStatus.category
            )
        )
    }

    /**
     * Does nothing without a current Braze user; the comma-joined names are the cache key, so
     * services A and B give "A,B", and a reordering to "B,A" counts as a change and resends the
     * array.
     */
    fun syncLinkedServices() {
        braze.currentUser?.let {
            val linkedServices =
                serviceManager.getServices().map { service -> service.getName() }
            val linkedServicesString = linkedServices.joinToString(",")

            PreferenceUpdater.putIfChanged(preferences, "LinkedServices", linkedServicesString) {
                it.setCustomAttributeArray(
                    "LinkedServices",
                    linkedServices.toTypedArray()
                )
            }
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
    }
}
