/*
 * Turns analytics callbacks into debug log lines and keeps no state between calls. Most overrides
 * set the one-time tag "Analytics" and then write a fixed event name, sometimes followed by values
 * taken from their arguments. The context or activity arguments are never read. Two overrides are
 * empty and log nothing. Whether any line actually appears depends on which Timber trees the app
 * has planted; with none planted, every call is dropped.
 */
package app.browse

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.hotspot.HotspotManager
import timber.log.Timber
import app.article2.Article

/**
 * Implements four analytics interfaces by writing each callback as one text line through Timber.Forest;
 * nothing is sent elsewhere here, and hotzoneController is read only by the sponsor PDF callbacks.
 */
class AnalyticsEventTracker(
    @JvmField val hotzoneController: HotspotManager,
) : AnalyticsEvent, AnalyticsListener, AnalyticsReporter, AnalyticsTracker {
    override fun onSplashScreen(context: FragmentActivity) {
        // Timber.tag applies only to the next logging call on the same thread, so it must come
        // directly before Timber.d. Moving it after the message, or logging anything between the
        // two, leaves the event under the default tag.
        Timber.tag("Analytics")
        Timber.d("screen_splash")
    }

    override fun onWelcomeScreen(context: FragmentActivity) {
        Timber.tag("Analytics")
        Timber.d("screen_welcome")
    }

    override fun onUnusedReplica(newspaper: LibraryItem?) {
        // do nothing
    }

    override fun onIssueFlowScreen(context: Activity, newspaper: LibraryItem) {
        Timber.tag("Analytics")
        // newspaper is non-null here, so issueInfo.name is read without a guard; for example, a
        // name of Daily gives "screen_PR_Issue_Flow Daily".
        Timber.d("screen_PR_Issue_Flow ${newspaper.issueInfo.name}")
    }

    override fun onFreeTrialScreen(context: FragmentActivity) {
        Timber.tag("Analytics")
        Timber.d("screen_free_trial")
    }

    override fun onExpiredFreeTrialScreen(context: FragmentActivity) {
        Timber.tag("Analytics")
        Timber.d("screen_expired_free_trial")
    }

    override fun onCatalogScreen(context: FragmentActivity, path: String) {
        Timber.tag("Analytics")
        // path is appended after one space exactly as given; an empty path leaves the line ending
        // in a trailing space.
        Timber.d("screen_PR_Catalog $path")
    }

    override fun onListenScreen(newspaper: Issue) {
        Timber.tag("Analytics")
        // Only the issue's alias identifies the publication in this line; other Issue fields are
        // not written.
        Timber.d("screen_PR_Listen ${newspaper.alias}")
    }

    override fun onLatestNewsScreen(context: FragmentActivity) {
        Timber.tag("Analytics")
        Timber.d("screen_home_latest_news")
    }

    override fun onLatestIssuesScreen(context: FragmentActivity) {
        Timber.tag("Analytics")
        Timber.d("screen_home_latest_issues")
    }

    override fun onIssueOrderScreen(context: FragmentActivity, newspaper: Issue) {
        Timber.tag("Analytics")
        Timber.d("screen_PR_Issue_Order ${newspaper.alias}")
    }

    override fun onSignupFormEvent() {
        Timber.tag("Analytics")
        Timber.d("event_PR_Signup_Form")
    }

    override fun onSigninFormEvent() {
        Timber.tag("Analytics")
        Timber.d("event_PR_Signin_Form")
    }

    override fun onSignInScreen(context: Activity) {
        Timber.tag("Analytics")
        Timber.d("screen_auth_sign_in")
    }

    override fun onSignUpScreen() {
        Timber.tag("Analytics")
        Timber.d("screen_auth_sign_up")
    }

    override fun onSignUpEvent(method: String) {
        Timber.tag("Analytics")
        Timber.d("event_sign_up  method=$method")
    }

    /**
     * Only method is written and service is not, so logins with the same method through different
     * services produce identical lines.
     */
    override fun onLoginEvent(service: Service, method: String) {
        Timber.tag("Analytics")
        Timber.d("event_login method=$method")
    }

    override fun onEmailPermission(permission: String, isPermission: Boolean) {
        Timber.tag("Analytics")
        // Both values are appended in argument order; for example, ("newsletter", true) gives
        // "PR_Email_Permission newsletter true".
        Timber.d("PR_Email_Permission $permission $isPermission")
    }

    override fun onSearchScreen(
        context: FragmentActivity,
        term: String,
        contextName: AnalyticsEvent.SearchContext,
    ) {
        Timber.tag("Analytics")
        // contextName is rendered through its toString() after the word "on", so the text depends
        // on how SearchContext prints itself.
        Timber.d("screen_PR_Search $term on $contextName")
    }

    override fun onDownloadedScreen(context: FragmentActivity) {
        Timber.tag("Analytics")
        Timber.d("screen_PR_Downloaded")
    }

    override fun onAutoDownloadSwitched(newspaper: Issue, isOn: Boolean) {
        Timber.tag("Analytics")
        // The Boolean prints as true or false, so a switch-off gives a line such as
        // "PR_AutoDownload_Switched <alias> false".
        Timber.d("PR_AutoDownload_Switched ${newspaper.alias} $isOn")
    }

    override fun onFavoriteAdded(newspaper: Issue) {
        Timber.tag("Analytics")
        Timber.d("PR_Favorite_Added ${newspaper.alias}")
    }

    override fun onFavoriteRemoved(newspaper: Issue) {
        Timber.tag("Analytics")
        Timber.d("PR_Favorite_Removed ${newspaper.alias}")
    }

    override fun onBookmarksScreen(context: FragmentActivity, collection: Collection) {
        Timber.tag("Analytics")
        Timber.d("screen_PR_Bookmarks ${collection.name}")
    }

    override fun onBookmarkChanged(article: Article) {
        Timber.tag("Analytics")
        // The text always says "added"; the method receives no flag for the direction of the
        // change, and buildPath() on the article supplies the identifier.
        Timber.d("PR_Bookmark_Changed added for ${article.buildPath()}")
    }

    /**
     * Writes the fixed name only, so every combination of isSuccess, to, from and flowType yields
     * the same line; the next four translation callbacks likewise drop their arguments.
     */
    override fun onAutoTranslationPair(isSuccess: Boolean, to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) {
        Timber.tag("Analytics")
        Timber.d("PR_Auto_Translation_Pair")
    }

    override fun onAutoTranslationPairPopUp(action: AnalyticsEvent.PermissionAction) {
        Timber.tag("Analytics")
        Timber.d("PR_Auto_Translation_Pair_PopUp")
    }

    override fun trackAutoTranslationDisabled(to: String, from: String, flowType: AnalyticsEvent.TranslationFlowType) {
        Timber.tag("Analytics")
        Timber.d("PR_Auto_Translation_Pair_Remove")
    }

    override fun trackCanOfferAutoTranslation(isOn: Boolean) {
        Timber.tag("Analytics")
        Timber.d("PR_Auto_Translated_On")
    }

    override fun onTranslatedIssue(issueCid: String, issueDate: String, to: String, from: String) {
        Timber.tag("Analytics")
        Timber.d("PR_Translated_Issue")
    }

    override fun onArticleTextScreen(context: FragmentActivity, article: Article) {
        Timber.tag("Analytics")
        // fromWidget=false is constant text, so every article-text line carries it whatever screen
        // opened the article.
        Timber.d("screen_PR_Article_Text ${article.buildPath()} fromWidget=false")
    }

    override fun onPublicationDetailsScreen(context: FragmentActivity) {
        Timber.tag("Analytics")
        Timber.d("screen_explore_publication_details")
    }

    override fun onExploreSupplementScreen(context: FragmentActivity) {
        Timber.tag("Analytics")
        Timber.d("screen_explore_supplement_screen")
    }

    override fun onSourceAndFeed() {
        Timber.tag("Analytics")
        Timber.d("PR_SourceAndFeed")
    }

    override fun onSettingsScreen(section: String) {
        Timber.tag("Analytics")
        Timber.d("screen_PR_Settings $section")
    }

    override fun onAccountsScreen() {
        Timber.tag("Analytics")
        Timber.d("screen_PR_Accounts")
    }

    override fun onCommentsScreen(context: Activity, article: Article) {
        Timber.tag("Analytics")
        Timber.d("screen_PR_Comments ${article.buildPath()}")
    }

    override fun onCyveVanScreen(context: FragmentActivity) {
        Timber.tag("Analytics")
        Timber.d("screen_PR_Hotspot_Map")
    }

    override fun onMainMenuSelection(selection: String) {
        Timber.tag("Analytics")
        Timber.d("PR_Main_Menu $selection")
    }

    /**
     * label is not written; only the issue name from issueInfo follows the event name.
     */
    override fun onReplicaScreen(context: Activity, newspaper: LibraryItem, label: String?) {
        Timber.tag("Analytics")
        Timber.d("screen_PR_Replica ${newspaper.issueInfo.name}")
    }

    /**
     * The message is fixed and newspaper is never dereferenced, so a null newspaper logs the same
     * line.
     */
    override fun onReplicaPageTracked(newspaper: LibraryItem?) {
        Timber.tag("Analytics")
        Timber.d("trackReplicaPage")
    }

    /**
     * targetOffset is written after "age=" unchanged, including zero or negative values; for
     * example, -3 gives "PR_Issue_Date_Changed age=-3".
     */
    override fun onIssueDateChanged(targetOffset: Int) {
        Timber.tag("Analytics")
        Timber.d("PR_Issue_Date_Changed age=$targetOffset")
    }

    override fun onUnusedEvent() {
        // do nothing
    }

    override fun onSearchActivated(context: Activity, term: String) {
        Timber.tag("Analytics")
        Timber.d("PR_Search_Activated $term")
    }

    override fun onSearchDropdownClicked(context: Activity, type: String, term: String) {
        Timber.tag("Analytics")
        Timber.d("PR_Search_Dropdown_Clicked $type $term")
    }

    override fun onSubscribeToReadClick(copy: String) {
        Timber.tag("Analytics")
        Timber.d("PR_UI_SubscribeToReadButton $copy")
    }

    override fun onEcommercePurchase(total: Double, currency: String) {
        Timber.tag("Analytics")
        // "%.2f" rounds to two decimals using the default locale, so 12.5 with USD gives
        // "ecommerce_purchase 12.50 USD", or "12,50" in a locale that uses a comma separator.
        Timber.d("ecommerce_purchase ${"%.2f".format(total)} $currency")
    }

    /**
     * Writes ten space-separated fields in a fixed order: item id, name, type value, price,
     * currency, variant and discount, then issue cid, alias and category. Price and discount use
     * the same two-decimal format. A null issue, or a null value along a chain, is replaced by its
     * angle-bracket placeholder, so the field count stays ten.
     */
    override fun onAddToCart(item: AnalyticsEvent.Item, issue: Issue?) {
        Timber.tag("Analytics")
        Timber.d(
            "add_to_cart ${item.id} ${item.name} ${item.type.value} ${"%.2f".format(item.price)} ${item.currency} ${item.variant} ${"%.2f".format(item.discount)} ${issue?.cid ?: "<NO CONTENT_ID>"} ${issue?.alias ?: "<NO CONTENT_NAME>"} ${issue?.publicationType?.analyticsName ?: "<NO CONTENT_CATEGORY>"}"
        )
    }

    override fun onViewItem(
        item: AnalyticsEvent.Item,
        issue: Issue?,
    ) {
        Timber.tag("Analytics")
        // Same placeholder rule as add_to_cart, but price, currency, variant and discount are left
        // out, giving six fields.
        Timber.d(
            "view_item ${item.id} ${item.name} ${item.type.value} ${issue?.cid ?: "<NO CONTENT_ID>"} ${issue?.alias ?: "<NO CONTENT_NAME>"} ${issue?.publicationType?.analyticsName ?: "<NO CONTENT_CATEGORY>"}"
        )
    }

    override fun onViewItemList(issue: Issue?) {
        Timber.tag("Analytics")
        // With a null issue, the line is "view_item_list" followed by all three placeholders.
        Timber.d(
            "view_item_list ${issue?.cid ?: "<NO CONTENT_ID>"} ${issue?.alias ?: "<NO CONTENT_NAME>"} ${issue?.publicationType?.analyticsName ?: "<NO CONTENT_CATEGORY>"}"
        )
    }

    override fun onTrialSubscriptionStarted() {
        Timber.tag("Analytics")
        Timber.d("PR_TrialSubscriptionStarted")
    }

    override fun onSingleIssuePurchased() {
        Timber.tag("Analytics")
        Timber.d("PR_SingleIssuePurchased")
    }

    override fun onPremiumSubscriptionPurchased() {
        Timber.tag("Analytics")
        Timber.d("PR_PremiumSubscriptionPurchased")
    }

    override fun onBundleSubscriptionPurchased() {
        Timber.tag("Analytics")
        Timber.d("PR_BundleSubscriptionPurchased")
    }

    override fun onTrackEvent(gameSlug: String, issueId: Int, categoryId: Int, gameTitle: String) {
        Timber.tag("Analytics")
        Timber.d(
            "PR_GAME_PLAY gameSlug=$gameSlug, gameTitle=$gameTitle, issueId=$issueId, categoryId=$categoryId"
        )
    }

    override fun onThreshold10IssuesOpen() {
        Timber.tag("Analytics")
        Timber.d("PR_Threshold_10issuesopen")
    }

    override fun onThreshold10ArticlesFeed() {
        Timber.tag("Analytics")
        Timber.d("PR_Threshold_10articlesFeed")
    }

    override fun onThreshold30ArticlesFeed() {
        Timber.tag("Analytics")
        Timber.d("PR_Threshold_30articlesFeed")
    }

    override fun onAppOpened() {
        Timber.tag("Analytics")
        Timber.d("app_opened")
    }

    override fun onShared(content: AnalyticsEvent.SharedContent, title: String) {
        Timber.tag("Analytics")
        // content is rendered through its toString(), and title follows after a single space.
        Timber.d("PR_Shared $content $title")
    }

    override fun onPaymentRestore(contentId: String, contentName: String) {
        Timber.tag("Analytics")
        Timber.d("PR_Payment_Restore $contentId $contentName")
    }

    override fun onAllPaymentOptions() {
        Timber.tag("Analytics")
        Timber.d("PR_All_Payment_Options")
    }

    override fun onTranslate(from: String, to: String) {
        Timber.tag("Analytics")
        Timber.d("PR_Translate $from to $to")
    }

    override fun onAccountDelete(isSuccessful: Boolean) {
        Timber.tag("Analytics")
        // isSuccessful is not written, so successful and failed deletions log the same line.
        Timber.d("PR_Account_Delete")
    }

    override fun onBannerTap(
        card: AnalyticsEvent.AnalyticsSection,
        action: AnalyticsEvent.AnalyticsAction,
        context: AnalyticsEvent.AnalyticsCategory
    ) {
        Timber.tag("Analytics")
        // Each of the three arguments contributes its value property, in the order section, action
        // and category.
        Timber.d(
            "PR_Banner ${card.value} ${action.value} ${context.value}"
        )
    }

    override fun onStoriesNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        nextNews: Article?,
        isInstructionHidden: Boolean
    ) {
        Timber.tag("Analytics")
        // Only navigationType and direction are written; the articles and isInstructionHidden do
        // not appear.
        Timber.d("storiesNavigation $navigationType $direction")
    }

    override fun scrollToTop() {
        Timber.tag("Analytics")
        // Log consumers see only this string, so changing the text changes the event as it appears
        // in logs, while renaming the method does not.
        Timber.d("PR_Search_Article_Tab_Click")
    }

    override fun onBundlesViewMoreTabClick() {
        // Like most callbacks, this sets the tag first and then writes the message in a separate
        // call.
        Timber.tag("Analytics")
        Timber.d("PR_Search_BookSeeAllClick")
    }

    override fun onTabClick() {
        // Sets the tag first, the same as the bundles click, before writing the message.
        Timber.tag("Analytics")
        Timber.d("PR_SearchBookTabClick")
    }

    override fun onViewMoreClick() {
        Timber.tag("Analytics")
        Timber.d("PR_Search_Publication_SeeAll_Click")
    }

    override fun onViewMoreTriggeringClick() {
        Timber.tag("Analytics")
        Timber.d("PR_Search_Interest_SeeAll_Click")
    }

    override fun onViewMoreRefreshClick(value: Boolean) {
        Timber.tag("Analytics")
        // value is appended as true or false after the event name.
        Timber.d("PR_Search_Interest_Click $value")
    }

    override fun onInterestsTabClick() {
        Timber.tag("Analytics")
        Timber.d("PR_Search_Interest_Tab_Click")
    }

    override fun onSearchResultClick(count: Int, isBookmarkListed: Boolean) {
        Timber.tag("Analytics")
        // count comes first, then the bookmark flag; for example, (0, false) gives
        // "PR_Search_Article_Loaded 0 false".
        Timber.d("PR_Search_Article_Loaded $count $isBookmarkListed")
    }

    override fun onSearchResultScrolledToBottom() {
        Timber.tag("Analytics")
        Timber.d("PR_Search_Article_SeeAll_Click")
    }

    override fun onSearchResultShown(isEmpty: Boolean) {
        Timber.tag("Analytics")
        Timber.d("PR_Search_Article_Click $isEmpty")
    }

    override fun onHistoryResultClick() {
        Timber.tag("Analytics")
        Timber.d("PR_Search_History_Term_Click")
    }

    override fun onSourcePdfTapCarousel(activity: Activity, index: Int, title: String) {
        // A null or empty hotspotId or industry becomes "0". For example, with both null, index 2
        // and title X, the line is "PR_SponsorPDF_tap_Carousel for X, listPosition=2, hotspotId=0,
        // industry=0 ", including the final space. The activity argument is not used.
        val hotspotIdString = if (hotzoneController.hotspotInfo.hotspotId.isNullOrEmpty()) "0" else hotzoneController.hotspotInfo.hotspotId
        val industryString = if (hotzoneController.hotspotInfo.industry.isNullOrEmpty()) "0" else hotzoneController.hotspotInfo.industry

        Timber.tag("Analytics")
        Timber.d(
            "PR_SponsorPDF_tap_Carousel for $title" +
                    ", listPosition=$index" +
                    ", hotspotId=$hotspotIdString" +
                    ", industry=$industryString "
        )
    }

    override fun onSourcePdfTapWelcomeMessage(index: Int, title: String) {
        // Same "0" fallback as the carousel tap; hotspotInfo is read at call time, so the line
        // reflects whatever the HotspotManager holds at that moment.
        val hotspotIdString = if (hotzoneController.hotspotInfo.hotspotId.isNullOrEmpty()) "0" else hotzoneController.hotspotInfo.hotspotId
        val industryString = if (hotzoneController.hotspotInfo.industry.isNullOrEmpty()) "0" else hotzoneController.hotspotInfo.industry
        Timber.tag("Analytics")
        Timber.d(
            "PR_SponsorPDF_tap_WelcomeMessage for $title" +
                    ", listPosition=$index" +
                    ", hotspotId=$hotspotIdString" +
                    ", industry=$industryString "
        )
    }

    override fun restartView() {
        Timber.tag("Analytics")
        // The event name is the only output, since this method takes no arguments.
        Timber.d("PR_Search_Results")
    }

    override fun finishView() {
        Timber.tag("Analytics")
        Timber.d("PR_Search_Publication_Tab_Click")
    }

    override fun setToolbarVisible(visible: Boolean) {
        // The tag is set first; the visible flag is added to the message text.
        Timber.tag("Analytics")
        Timber.d("PR_SearchBookClick $visible")
    }

    override fun setOffline(offline: Boolean) {
        Timber.tag("Analytics")
        // offline is appended as true or false after the event name.
        Timber.d("PR_Search_Publication_Click $offline")
    }
}
