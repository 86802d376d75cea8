/*
 * Routes between the app's screens. Each screen method builds an argument Bundle, gets a fragment
 * from fragmentFactory or constructs one, and places it through showScreen (pushed),
 * showSingleScreen (found again by tag) or showDialog (a dialog on tablets, a child screen on
 * phones); all three do nothing for a null router. Many methods are aliases that forward to a
 * single implementation, and the abstract methods leave the concrete screens to a subclass.
 * getFragmentTag, through buildTag, decides which screens count as the same one. The companion
 * finds, from any context, its FragmentActivity and its RouterHost.
 */
package app.router

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import com.evsanor.pressreader.android.ArticleImageGalleryFragment
import app.articles.BaseFeed
import app.auth.AuthorizationChecker
import app.bookmarks.Bookmarks
import app.config.AppConfig
import app.di5.AppRoot
import app.config.DisplayUtils
import app.downloads.ServiceReachability
import app.library.LibraryItem
import app.logging.Logger2
import app.navigation.FragmentFactory
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.campaigns.CampaignFragment
import app.reading.ArticleViewMode
import app.services.resources.TranslationList
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementFragment
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment
import com.evsanor.pressreader.android.accounts.payment.fragment.CustomerServiceFragment
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import com.evsanor.pressreader.android.settings.ui.fragment.SettingsFragment
import com.evsanor.pressreader.android.settings.ui.fragment.translate.AutoTranslateSettingsFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.publications.fragment.SearchFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

/**
 * Moves between the app's screens: each open* puts a screen on a RouterFragment, the create*Intent
 * build the activity intents. The build's navigator (AppNavigator) says which screens these are.
 * ContextLookup finds, from any context, its activity and the activity's routers.
 */
abstract class Navigator(
    @JvmField val context: Context,
    @JvmField val appConfiguration: AppConfig,
    @JvmField val serviceManager: ServiceManager,
    @JvmField val fragmentFactory: FragmentFactory,
    @JvmField val serviceReachability: ServiceReachability,
) {

    /** The tag a screen is kept under in its router; one tag a kind of screen (and arguments). */
    abstract fun buildTag(args: Bundle?, className: Class<*>): String

    abstract fun showIssueReader(fragment: RouterFragment, cid: String)

    abstract fun openIssueFromCollection(fragment: RouterFragment?, cid: String?, collection: Collection, profileCid: String?)

    abstract fun openNewsfeed(fragment: RouterFragment?, mode: String, fromWidget: Boolean)

    abstract fun onNavigationReady(fragment: RouterFragment?)

    abstract fun openMainScreen(fragment: RouterFragment?)

    abstract fun createActivityHelper(activity: FragmentActivity): AuthorizationChecker

    abstract fun createMainIntent(): Intent

    abstract fun createHomeIntent(): Intent

    abstract fun createIssueIntent(item: LibraryItem): Intent

    abstract fun showRegistration(fragment: RouterFragment?, args: Bundle?, requestForResult: Int)

    abstract fun openIssuesPage(fragment: RouterFragment?, inSection: Int?, debugEnabled: Boolean)

    abstract fun tryOpenExternal(context: Context, fragment: RouterFragment?): Boolean

    abstract fun onFragmentReady(fragment: RouterFragment?)

    abstract fun openFeedSection(fragment: RouterFragment?, section: HomeFeedSection)

    abstract fun openFeedSectionWithTitle(fragment: RouterFragment?, section: HomeFeedSection?, categoryName: String?)

    /**
     * All the article helpers below end here: the page-view helpers pass newspaperMode true, the
     * preview helpers pass popupKey true, and the text-view helpers pass ArticleViewMode.TextView.
     */
    abstract fun openArticle(
        fragment: RouterFragment?,
        translation: TranslationList.Language?,
        mode: ArticleViewMode?,
        newspaperMode: Boolean,
        popupKey: Boolean,
        article: Article,
        bookmarks: Bookmarks?,
        feed: BaseFeed?,
    )

    abstract fun openSimilarArticle(fragment: RouterFragment?, article: Article?)

    abstract fun openWebVideo(fragment: RouterFragment?, article: Article?)

    abstract fun openAccountPage(fragment: RouterFragment?)

    /** Shows a screen on top of the router's stack. */
    private fun showScreen(router: RouterFragment?, screen: Fragment) {
        // A null router drops the screen without any error.
        router?.replaceFragment(screen)
    }

    /** Shows a screen the app has once (settings, the hub ...): back to it when it is already there. */
    private fun showSingleScreen(router: RouterFragment?, screen: Fragment) {
        // Two screens whose buildTag tags are equal count as the same screen here.
        router?.replaceFragmentIfAdded(screen, getFragmentTag(screen), null)
    }

    /** The args with the request code under "requestForResult" (left out for -1, no result asked). */
    private fun withRequest(args: Bundle?, requestCode: Int): Bundle = (args ?: Bundle()).apply {
        // Writes into the given bundle and returns it, rather than a copy; null args get a new
        // one. For example, requestCode 5 adds requestForResult=5, and -1 adds nothing.
        if (requestCode != -1) putInt("requestForResult", requestCode)
    }

    // Publications, issues and orders

    /** The order screen of a publication (its issues, the given date's first). */
    open fun openNewOrderDefault(router: RouterFragment?, name: String?, serviceName: String?, date: String?, action: Int) {
        // Not forced to download, no title, not in edition mode, with the subscribe button shown;
        // action becomes the request code.
        showIssues(router, name, serviceName, date, false, action, null, false, true)
    }

    /**
     * Passes cid as the publication name to the order screen.
     */
    open fun openNewspaper(router: RouterFragment?, cid: String?, serviceName: String?, date: String?, action: Int) =
        openNewOrderDefault(router, cid, serviceName, date, action)

    /** The publication's details with its issues. */
    open fun showIssues(
        router: RouterFragment?,
        cid: String?,
        serviceName: String?,
        date: String?,
        forceDownload: Boolean,
        requestCode: Int,
        title: String?,
        editionMode: Boolean,
        subscribeButtonEnabled: Boolean,
    ) {
        // These are the keys the publication details screen is given; openIssue sends the same
        // keys but show_cover in place of edition_mode.
        val args = withRequest(Bundle(), requestCode).apply {
            putString("new_order_cid", cid)
            putString("service_name", serviceName)
            putString("new_order_date", date)
            putBoolean("forceDownload", forceDownload)
            putString("title", title)
            putBoolean("edition_mode", editionMode)
            putBoolean("subscribe_button_enabled", subscribeButtonEnabled)
        }
        showScreen(router, fragmentFactory.createPublicationDetailsFragment(args))
    }

    /** Where an issue can't be read without an account: the sign-in screen. */
    open fun showIssues(router: RouterFragment?, isUserSigningUp: Boolean, showSkipButton: Boolean, args: Bundle?) =
        showAuthorization(router, isUserSigningUp, showSkipButton, args)

    /** Called once the app root is set up: the first reachability check of the services is scheduled. */
    open fun start() = serviceReachability.refreshIfStale()

    /** The ways to get the order's issue (the payment options); the args carry the order. */
    open fun openOrder(router: RouterFragment?, args: Bundle?) {
        // The order goes to the info dialog in args unchanged, shown by showDialog's tablet or
        // phone rule.
        showDialog(router, fragmentFactory.createInfoDialog(args))
    }

    /** The payment options ("is_long" for the long list, "product_id" for one product). */
    open fun showPaymentOptionsOrNext(router: RouterFragment?, args: Bundle?) = openOrder(router, args)

    /** An info dialog whose result goes back to the target dialog. */
    open fun showBaseDialog(router: RouterFragment?, args: Bundle?, requestCode: Int, target: BaseDialogFragment?) {
        // requestForResult is added before the dialog is made, so the dialog's arguments carry the
        // code.
        val dialog = fragmentFactory.createInfoDialog(withRequest(args, requestCode))
        // The result target is linked only when one is given.
        target?.let { dialog.linkTargetFragment(it) }
        showDialog(router, dialog)
    }

    /** The trial offer for the issue the response is about (expired when there is no response). */
    open fun showGetIssuesTrial(router: RouterFragment?, response: GetIssuesResponse?, expired: Boolean) {
        // A null response always counts as expired; for example, expired=false with no response
        // still sets true.
        val args = Bundle().apply { putBoolean("IS_FREE_TRIAL_EXPIRED", expired || response == null) }
        showScreen(router, fragmentFactory.createTrialAccessFragment(args))
    }

    /** The ways to get the issue the response is about, over the context's activity. */
    open fun showIssuesResponse(context: Context?, response: GetIssuesResponse) = showIssuesDialog(getRouter(context), response, false)

    /** The ways to get the issue the response is about, on the router (the long list when isLong). */
    open fun showIssuesDialog(router: RouterFragment?, response: GetIssuesResponse, isLong: Boolean) {
        // The response is passed as a Parcelable, so GetIssuesResponse must be Parcelable.
        val args = Bundle().apply {
            putParcelable("get_issues_result", response)
            putBoolean("is_long", isLong)
        }
        openOrder(router, args)
    }

    /**
     * Same as showIssuesResponse, but takes an Activity.
     */
    open fun showIssues(activity: Activity?, response: GetIssuesResponse) = showIssuesDialog(getRouter(activity), response, false)

    /** The catalog's issue screen of a publication (as showIssues; the cover shown when showCover). */
    open fun openIssue(
        router: RouterFragment?,
        cid: String?,
        serviceName: String?,
        date: String?,
        forceDownload: Boolean,
        requestCode: Int,
        title: String?,
        subscribeButtonEnabled: Boolean,
        showCover: Boolean,
    ) {
        // Fills a new bundle, so no caller arguments are changed.
        val args = withRequest(Bundle(), requestCode).apply {
            putString("new_order_cid", cid)
            putString("service_name", serviceName)
            putString("new_order_date", date)
            putBoolean("forceDownload", forceDownload)
            putString("title", title)
            putBoolean("subscribe_button_enabled", subscribeButtonEnabled)
            putBoolean("show_cover", showCover)
        }
        showScreen(router, fragmentFactory.createPublicationDetailsFragment(args))
    }

    /**
     * An alias for openOrder.
     */
    open fun showPaymentOptions(router: RouterFragment?, args: Bundle?) = openOrder(router, args)

    /** The sign-in screen whose result goes back under the request code. */
    open fun openSignIn(router: RouterFragment?, args: Bundle?, requestCode: Int) = showAuthorizationWithRequest(router, args, requestCode)

    /** The choice of the emails to receive, after an account was created; its result goes to the target. */
    open fun showEmailConsent(router: RouterFragment?, target: BaseDialogFragment?) {
        // The consent screen is made before its target is linked, and is shown as a dialog screen.
        val consent = fragmentFactory.createEmailConsentFragment()
        target?.let { consent.linkTargetFragment(it) }
        showDialog(router, consent)
    }

    /** The article found by a search, read in the text view and paged through the search's results. */
    open fun openArticleInFlow(router: RouterFragment?, translation: TranslationList.Language?, article: Article, feed: BaseFeed?) =
        openArticle(router, translation, ArticleViewMode.TextView, false, false, article, null, feed)

    /** The article's text view (its details). */
    open fun showArticleInfo(router: RouterFragment?, article: Article?) = openArticle(router, article, null)

    /** The publications hub. */
    open fun openHub(router: RouterFragment?, args: Bundle?) {
        // The caller's args become the hub's arguments as they are, and null is allowed.
        showSingleScreen(router, PublicationsHubFragment().apply { arguments = args })
    }

    /** The catalog (publications) screen: the publications host, which loads the catalog and shows the hub. */
    open fun openCatalog(router: RouterFragment?) {
        showSingleScreen(router, com.evsanor.pressreader.android.publications.fragment.PublicationsFragment().apply { arguments = Bundle() })
    }

    /** The choice of publications ("MODE_KEY" tells which), whose result goes to the caller. */
    open fun openPublicationsSelection(router: RouterFragment?, args: Bundle?, requestCode: Int): BaseFragment {
        // The screen is shown and then returned to the caller; showPublications returns the same
        // object.
        val selection = fragmentFactory.createOemOnboardingFragment(withRequest(args, requestCode))
        showScreen(router, selection)
        return selection
    }

    open fun showPublications(router: RouterFragment?, args: Bundle?, requestCode: Int): BaseFragment =
        openPublicationsSelection(router, args, requestCode)

    /** The publications that match the filter. */
    open fun openFilter(router: RouterFragment?, filter: NewspaperFilter, isAddToFilter: Boolean, loadRawPages: Boolean) {
        // isTablet is read at call time and passed to the list's factory.
        showScreen(router, fragmentFactory.createPublicationsListFragment(filter, DisplayUtils.isTablet(), isAddToFilter, loadRawPages))
    }

    /**
     * An alias for openFilter.
     */
    open fun openFilterResults(router: RouterFragment?, filter: NewspaperFilter, isAddToFilter: Boolean, loadRawPages: Boolean) =
        openFilter(router, filter, isAddToFilter, loadRawPages)

    /**
     * Games are a filter's list that is not in add-to-filter mode and loads raw pages.
     */
    open fun showGames(router: RouterFragment?, filter: NewspaperFilter) = openFilter(router, filter, false, true)

    /** The filter's publications, telling with a popup when some of them are missing. */
    open fun showMissingContentPopup(router: RouterFragment?, filter: NewspaperFilter, isAddToFilter: Boolean) {
        // The flag is added to whatever arguments the factory set, creating them when it set none,
        // before the list is shown.
        val list = fragmentFactory.createPublicationsListFragment(filter, DisplayUtils.isTablet(), isAddToFilter, false)
        (list.arguments ?: Bundle().also { list.arguments = it }).putBoolean("showPopupOnMissingContent", true)
        showScreen(router, list)
    }

    /** The search over the publications, from the filter's query. */
    open fun openPublicationsSearch(router: RouterFragment?, filter: NewspaperFilter, showKeyboard: Boolean, query: String?) {
        val search = fragmentFactory.createPublicationsSearchFragment(filter, showKeyboard)
        showScreen(router, search)
    }

    /** All the downloaded issues and books. */
    open fun openBookshelfSeeAll(router: RouterFragment?) {
        // Shown once: opening it again returns to the existing screen.
        showSingleScreen(router, fragmentFactory.createMyLibrarySeeAllFragment(Bundle()))
    }

    /** The issue's radio (its articles read aloud); the args are an issue bundle. */
    open fun showRadio(router: RouterFragment?, args: Bundle?, requestCode: Int) {
        // The args go through withRequest, so the caller's issue bundle itself gets
        // requestForResult.
        showScreen(router, fragmentFactory.createRadioFragment(withRequest(args, requestCode)))
    }

    /** The collection's issue screen. */
    open fun showCollection(router: RouterFragment?, cid: String?, collection: Collection, profileCid: String?) =
        openIssueFromCollection(router, cid, collection, profileCid)

    // Accounts

    /** The sign-in (or sign-up) screen. */
    open fun showAuthorization(router: RouterFragment?, isUserSigningUp: Boolean, showSkipButton: Boolean, args: Bundle?) {
        // Null args get a new bundle, and given args are written into; both flags are always set,
        // overwriting any already there.
        val bundle = (args ?: Bundle()).apply {
            putBoolean("is_user_signing_up", isUserSigningUp)
            putBoolean("show_skip_button", showSkipButton)
        }
        // A dialog screen: a dialog on tablets, a child screen on phones.
        showDialog(router, AuthorizationFragment().apply { arguments = bundle })
    }

    open fun showAuthorizationWithRequest(router: RouterFragment?, args: Bundle?, requestCode: Int) {
        // Adds the request code to the caller's args before making the sign-in screen.
        showDialog(router, AuthorizationFragment().apply { arguments = withRequest(args, requestCode) })
    }

    /**
     * An alias for showAuthorizationWithRequest.
     */
    open fun showLogin(router: RouterFragment?, args: Bundle?, requestCode: Int) = showAuthorizationWithRequest(router, args, requestCode)

    /** The sign-in screen over the context's activity. */
    open fun openLogin(context: Context?) = showAuthorization(getRouter(context), false, false, null)

    /** Sign-in asked for by the hub; the plain login screen (authSrc and loginValue are not passed on). */
    open fun signInWithAuthSrc(context: Context?, authSrc: Any?, loginValue: String?) = openLogin(context)

    /** Sign-in for a service the hub asks to authorize; the app's own sign-in screen. */
    open fun displayOauthExternal(context: Context?, service: com.evsanor.pressreader.android.core.Service) = openLogin(context)

    /** A publication the hub links to: its order screen (isWeather, authSrc and source are not passed on). */
    open fun newspaper(context: Context?, cid: String?, isWeather: Boolean, authSrc: String?, source: String?) =
        openNewspaper(getRouter(context), cid, null, null, 0)

    /** No home layout editor in this build: the hub never shows its edit button (HubViewModel.canEditHome). */
    open fun openHomeEdit() {}

    /** After a successful sign-in the app returns home. */
    open fun openAfterAuthorization(router: RouterFragment?, fragment: Fragment?) = showHome(router)

    /**
     * The same sign-in screen, in sign-up mode.
     */
    open fun openSignUp(router: RouterFragment?, args: Bundle?, showSkipButton: Boolean) =
        showAuthorization(router, true, showSkipButton, args)

    /** The device management screen ("hideToolbar" without its toolbar). */
    open fun showDeviceManagement(rootFragment: RouterFragment?, arguments: Bundle?, hasToolbar: Boolean) {
        // An explicit hideToolbar in arguments wins over hasToolbar; for example, hasToolbar=false
        // with no key sets hideToolbar=true.
        val bundle = (arguments ?: Bundle()).apply { if (!containsKey("hideToolbar")) putBoolean("hideToolbar", !hasToolbar) }
        showDialog(rootFragment, DeviceManagementFragment().apply { this.arguments = bundle })
    }

    /** The service's automatic download settings ("service_id", "hideToolbar"). */
    open fun showAutoDownload(router: RouterFragment?, args: Bundle?) {
        // Pushed as a normal screen with the caller's arguments as they are.
        showScreen(router, IxnoTorFragment().apply { arguments = args })
    }

    open fun showEditPersonalInfo(router: RouterFragment?, args: Bundle?) {
        // Personal info is edited in a dialog screen.
        showDialog(router, fragmentFactory.createEditPersonalInfoFragment(args))
    }

    /**
     * An alias for showEditPersonalInfo.
     */
    open fun showPersonalInfoForm(router: RouterFragment?, args: Bundle?) = showEditPersonalInfo(router, args)

    /** The customer service (report a problem) screen. */
    open fun showReport(router: RouterFragment?) {
        // Shown once, with empty arguments.
        showSingleScreen(router, CustomerServiceFragment().apply { arguments = Bundle() })
    }

    /** The permission to send notifications. */
    open fun showGenericDialog(router: RouterFragment?) = showDialog(router, fragmentFactory.createPushNotificationsFragment())

    // Settings

    open fun openSettings(router: RouterFragment?) {
        // Shown once; opening it again returns to the existing settings screen.
        showSingleScreen(router, SettingsFragment().apply { arguments = Bundle() })
    }

    /** The text size panel (the reading settings have no size row), as the flow's action window opens it. */
    open fun openFontSettings(context: Context?) {
        // Needs no router, only a context for the sheet; a null context does nothing.
        context?.let { app.collections.FontSizeBottomSheet(it).show() }
    }

    /** The automatic translation settings. */
    open fun showTranslation(router: RouterFragment?) {
        // Shown once, with empty arguments.
        showSingleScreen(router, AutoTranslateSettingsFragment().apply { arguments = Bundle() })
    }

    // Articles and sections

    open fun showArticle(
        router: RouterFragment?,
        translation: TranslationList.Language?,
        mode: ArticleViewMode?,
        newspaperMode: Boolean,
        popupKey: Boolean,
        article: Article,
        bookmarks: Bookmarks?,
        feed: BaseFeed?,
    ) = openArticle(router, translation, mode, newspaperMode, popupKey, article, bookmarks, feed)

    /** The article in the reader, paging through the feed (the current feed when none). */
    open fun showArticle(router: RouterFragment?, translation: TranslationList.Language? = null, article: Article, pageSetMap: Any? = null) =
        openArticle(router, translation, null, false, false, article, null, pageSetMap as? BaseFeed)

    /** The article as a text view, with the title it is opened under. */
    open fun openArticle(router: RouterFragment?, article: Article?, title: String?) {
        // A null article opens nothing.
        article ?: return
        // Always the text view, with no translation, bookmarks or feed.
        openArticle(router, null, ArticleViewMode.TextView, false, false, article, null, null)
    }

    /** The article on its page of the issue. */
    open fun openArticleInPages(router: RouterFragment?, article: Article?, translation: TranslationList.Language?) {
        // A null article opens nothing; newspaperMode true opens the article on its page.
        article ?: return
        openArticle(router, translation, null, true, false, article, null, null)
    }

    /**
     * An alias for openArticleInPages.
     */
    open fun showArticleInPage(router: RouterFragment?, article: Article?, translation: TranslationList.Language?) =
        openArticleInPages(router, article, translation)

    /** The article's preview (a popup over the current screen). */
    open fun openPreview(router: RouterFragment?, article: Article?) {
        // A null article opens nothing; popupKey true asks for the preview.
        article ?: return
        openArticle(router, null, null, false, true, article, null, null)
    }

    open fun openArticlePage(router: RouterFragment?, translation: TranslationList.Language?, article: Article?, feed: BaseFeed?, requestCode: Int) {
        // A null article opens nothing; otherwise this opens like openPreview, but with the
        // translation and the feed.
        article ?: return
        openArticle(router, translation, null, false, true, article, null, feed)
    }

    /**
     * Uses the section's own name as the title; a null section passes a null title.
     */
    open fun openSection(router: RouterFragment?, section: HomeFeedSection?) = openFeedSectionWithTitle(router, section, section?.name)

    /**
     * The same screen, under the category's name.
     */
    open fun openSectionFeed(router: RouterFragment?, section: HomeFeedSection?, categoryName: String?) =
        openFeedSectionWithTitle(router, section, categoryName)

    /** The home feed, opened on the named section. */
    open fun openSection(router: RouterFragment?, sectionName: String) = openNewsfeed(router, sectionName, false)

    /** Back to the first screen of the router, else the home feed. */
    open fun navigateHome(router: RouterFragment?, mode: String?, fromWidget: Boolean) {
        // Does nothing without a router.
        router ?: return
        // A router that already has child screens pops back to its root; only an empty router
        // opens the newsfeed, with mode "" when none is given.
        if (router.hasChildFragments()) router.popToRoot() else openNewsfeed(router, mode ?: "", fromWidget)
    }

    /**
     * Home is navigateHome with no mode, not from a widget.
     */
    open fun showHome(router: RouterFragment?) = navigateHome(router, null, false)

    /**
     * An alias for showHome.
     */
    open fun openHome(router: RouterFragment?) = showHome(router)

    /**
     * The local store opens the catalog here.
     */
    open fun openLocalStore(router: RouterFragment?) = openCatalog(router)

    /** The saved articles: the bookmark collections. */
    open fun openBookmarks(router: RouterFragment?) = showCollections(router, null)

    /** The book details screen; the args name the book under "book_id". */
    open fun openBookDetails(router: RouterFragment?, args: Bundle?) = showScreen(router, BookDetailsFragment().apply { arguments = args })

    /**
     * An alias for openBookDetails.
     */
    open fun openBook(router: RouterFragment?, args: Bundle?) = openBookDetails(router, args)

    /** Objects handed over to another part of the app under an int key; the receiver removes them. */
    val sharedObjects = HashMap<Int, Any>()

    /** The radio's start extras for a feed: the feed is kept in sharedObjects under the key the extras name. */
    fun createMediaBundle(feed: Any, mediaId: String?): Bundle {
        // The key follows the object's identity, so storing the same feed object again replaces
        // its own entry.
        val key = System.identityHashCode(feed)
        sharedObjects[key] = feed
        return Bundle().apply {
            // The receiver reads this key to take the feed out of sharedObjects.
            putInt("shared_object_key", key)
            putString("issue_article_id", mediaId)
        }
    }

    /** Opens the link in the browser. */
    open fun openUrl(context: Context?, url: String?) = launchExternalWebViewer(context?.let { findActivity(it) }, url)

    // Hotspots

    /** The hotspot map, searching for the pattern when there is one. */
    open fun showHotspotSearch(router: RouterFragment?, searchPattern: String?) {
        // searchPattern is left out when it is null or empty, rather than stored empty.
        val args = Bundle().apply { if (!searchPattern.isNullOrEmpty()) putString("searchPattern", searchPattern) }
        // Shown once, so opening it again returns to the map that is already open.
        showSingleScreen(router, fragmentFactory.createCyveVanFragment(args))
    }

    open fun showHotspotsForResult(router: RouterFragment?, searchPattern: String?, requestCode: Int) {
        // Same as showHotspotSearch, plus requestForResult from withRequest.
        val args = withRequest(Bundle(), requestCode).apply { if (!searchPattern.isNullOrEmpty()) putString("searchPattern", searchPattern) }
        showSingleScreen(router, fragmentFactory.createCyveVanFragment(args))
    }

    /**
     * The caller's args go to the factory as they are.
     */
    open fun openCyveVan(router: RouterFragment?, args: Bundle?) = showSingleScreen(router, fragmentFactory.createCyveVanFragment(args))

    // Deep links

    /** The screen the deep link names: the library, the catalog, a book, the sign-in, a web page ... */
    open fun openDeepLink(router: RouterFragment?, dialogRouter: RouterFragment?, item: DeepLinkItem) {
        // Chooses by the item's type: order and sign-in screens go to dialogRouter, full screens
        // to router. FindHotspot is a single object matched by equality, not by type. Reader looks
        // the library item up by its row id and starts the reader activity, doing nothing for an
        // unknown id or a router without an activity. Any other item opens the main screen.
        when (item) {
            is DeepLinkItem.MyLibrary ->
                if (item.cid != null) openNewOrderDefault(dialogRouter, item.cid, null, item.date, -1) else openLibrary(router)
            is DeepLinkItem.MyPublications -> openLibrary(router)
            is DeepLinkItem.PublicationsCatalog, is DeepLinkItem.BooksList -> openCatalog(router)
            is DeepLinkItem.PublicationsList -> openFilter(router, item.newspaperFilter, false, false)
            is DeepLinkItem.Authorization -> showAuthorization(dialogRouter, item.isNewUser, false, Bundle().apply {
                // The sign-in details from the link go to the authorization screen as its
                // arguments.
                putString("username", item.username)
                putString("password", item.password)
                putString("provider", item.signInProvider)
                putString("auth_key", item.authKey)
                putBoolean("is_new_user", item.isNewUser)
            })
            is DeepLinkItem.NewOrder -> openNewOrderDefault(dialogRouter, item.cid, null, item.date, -1)
            is DeepLinkItem.WebPage -> launchExternalWebViewer(router?.activity, item.url)
            is DeepLinkItem.CyveVan, is DeepLinkItem.HotSpot, DeepLinkItem.FindHotspot -> showHotspotSearch(router, null)
            is DeepLinkItem.Newsfeed -> openNewsfeed(router, item.mode, item.fromWidget)
            is DeepLinkItem.CampaignLanding -> open(router, CampaignFragment(), Bundle().apply { putString("id", item.campaignId) })
            is DeepLinkItem.Gift -> open(router, CampaignFragment(), Bundle().apply { putString("id", item.campaignId) })
            is DeepLinkItem.Search -> showSingleScreen(router, fragmentFactory.createSearchFragment(Bundle().apply { putString("search_text", item.initialQuery) }))
            is DeepLinkItem.Reader -> AppRoot.getInstance().getMedia().findByRowId(item.myLibraryItemId)?.let { router?.activity?.startActivity(createReaderIntent(it)) }
            is DeepLinkItem.BookDetails -> openBookDetails(router, Bundle().apply { putString("book_id", item.bookId) })
            else -> openMainScreen(router)
        }
    }

    /**
     * An alias for openDeepLink.
     */
    open fun handleDeepLink(router: RouterFragment?, dialogRouter: RouterFragment?, item: DeepLinkItem) = openDeepLink(router, dialogRouter, item)

    // Intents

    open fun createReaderIntent(item: LibraryItem): Intent = createIssueIntent(item)

    /**
     * An alias for createIssueIntent, the same as createReaderIntent.
     */
    open fun getReaderIntent(item: LibraryItem): Intent = createIssueIntent(item)

    /**
     * The main activity's intent is the home intent.
     */
    open fun getMainActivityIntent(): Intent = createHomeIntent()

    // Other screens

    fun getFragmentFactory(): FragmentFactory = fragmentFactory

    /** The menu (more) screen. */
    open fun showMenu(router: RouterFragment?, args: Bundle?) = openMainScreen(router)

    /**
     * These three ignore args and open the main screen.
     */
    open fun showPageController(router: RouterFragment?, args: Bundle?) = openMainScreen(router)

    open fun showInRouter(router: RouterFragment?, args: Bundle?) = openMainScreen(router)

    /** The customer service screen, shown after an account's report was asked for. */
    open fun show(router: RouterFragment?, args: Bundle?) = showReport(router)

    /**
     * Does nothing without a router.
     */
    open fun popToRoot(router: RouterFragment?) {
        router?.popToRoot()
    }

    /** The local store: the sign-in to the store's service ("SERVER_URL", "toLocalStore"). */
    open fun showLocalStore(router: RouterFragment?, args: Bundle?, requestCode: Int) {
        // Adds toLocalStore=true to the caller's args (writing into them) and shows the sign-in
        // with the request code.
        val bundle = (args ?: Bundle()).apply { putBoolean("toLocalStore", true) }
        showAuthorizationWithRequest(router, bundle, requestCode)
    }

    /**
     * -1 means no result is asked for.
     */
    open fun openRouter(router: RouterFragment?) = showLocalStore(router, null, -1)

    /**
     * Opens the catalog.
     */
    open fun openFragment(router: RouterFragment?) = openCatalog(router)

    /** The collection's page chosen by its id. */
    open fun openPage(router: RouterFragment, cid: String) = showIssueReader(router, cid)

    /** The search over the articles and publications. */
    open fun openTabbedSearch(router: RouterFragment?) = showSingleScreen(router, fragmentFactory.createSearchFragment(Bundle()))

    /** A dialog made from its arguments (the alert dialog) over the router: the catalog's dialog and error events. */
    open fun open(router: RouterFragment?, args: Bundle?) = showDialog(router, fragmentFactory.createAlertDialog(args ?: Bundle()))

    /** A made screen, with the arguments, on top of the router. */
    open fun open(router: RouterFragment?, screen: Fragment, args: Bundle?) {
        // Replaces any arguments the fragment already had, even with null, before it is shown.
        screen.arguments = args
        showScreen(router, screen)
    }

    /** A book the catalog can't open in place: its details ("book_id"), which tell what it needs. */
    open fun showUnavailable(router: RouterFragment?, args: Bundle?) = openBook(router, args)

    /** The home feed (the home tab). */
    open fun showHomeFeed(router: RouterFragment?) = openNewsfeed(router, "TopNews", false)

    /**
     * An alias for openSettings.
     */
    open fun showSettings(router: RouterFragment?) = openSettings(router)

    /** The tag a screen is kept under on its router (so a tab's screen is found again). */
    fun routeOptions(fragment: Fragment): String = getFragmentTag(fragment)

    /**
     * The tag comes from the screen's current arguments and class, so arguments must be set before
     * the tag is asked for.
     */
    fun getFragmentTag(fragment: Fragment): String = buildTag(fragment.arguments, fragment.javaClass)

    /** The accounts screen, opened on the given service's account when there is one. */
    fun openAccountSection(fragment: RouterFragment?, serviceId: Long?) {
        // serviceId may be null, which opens the accounts screen without a service.
        val accounts = fragmentFactory.createAccountsFragment(serviceId)
        // A tagged screen that is shown once, as in showSingleScreen.
        fragment?.replaceFragmentIfAdded(accounts, getFragmentTag(accounts), null)
    }

    /** The downloaded issues (the library) as the router's screen. */
    fun openLibrary(router: RouterFragment?) {
        // The library is made without arguments and kept under its tag, so opening it again
        // returns to it.
        val library = fragmentFactory.createMyLibraryFragment(null)
        router?.replaceFragmentIfAdded(library, getFragmentTag(library), null)
    }

    /**
     * Channels open as a dialog screen with the caller's args.
     */
    fun showChannels(router: RouterFragment?, args: Bundle?) = showDialog(router, fragmentFactory.createChannelsFragment(args))

    /**
     * The collections open as a dialog screen; openBookmarks passes null args.
     */
    fun showCollections(router: RouterFragment?, args: Bundle?) = showDialog(router, fragmentFactory.createCollectionsFragment(args))

    /**
     * A dialog screen with no arguments.
     */
    fun showGeofencingPermission(router: RouterFragment?) = showDialog(router, fragmentFactory.createGeofencingPermissionFragment())

    /** The device's location is asked for on the location permission screen. */
    fun requestLocation(router: RouterFragment?) = showGeofencingPermission(router)

    /** A dialog screen: a dialog over the router on tablets, the router's top screen on phones. */
    private fun showDialog(router: RouterFragment?, dialog: DialogFragment) {
        // A null router shows nothing.
        router ?: return
        // isTablet is read on every call.
        if (DisplayUtils.isTablet()) {
            // On tablets, a real dialog in the router's child fragment manager, under the screen's
            // tag.
            dialog.show(router.childFragmentManager, getFragmentTag(dialog))
        } else {
            // On phones, a child screen of the router, under the same tag.
            router.addChildFragment(dialog, getFragmentTag(dialog), null)
        }
    }

    /** Whether the router's top screen is the search screen. */
    fun isSearchShowing(router: RouterFragment?): Boolean = router?.topFragment is SearchFragment

    /** Opens the web page in the browser (or another app that views it). */
    open fun launchExternalWebViewer(activity: Activity?, url: String?) {
        // A null activity or an empty URL does nothing.
        if (activity == null || url.isNullOrEmpty()) return
        try {
            // ACTION_VIEW lets whichever installed app handles the URI show it.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // When no app can handle the URI, the error is logged and not thrown.
            Logger2.log(e)
        }
    }

    companion object ContextLookup {

        /**
         * The full-screen gallery of a page's pictures: galleryLinks are their media paths (as a
         * page element lists them); the article, when there is one, names the issue date, slug and page they are
         * tracked under.
         */
        @JvmStatic
        fun openSlideshow(router: RouterFragment?, article: Article?, galleryLinks: ArrayList<String>?) {
            // Pushed on the router, and nothing happens for a null router; a null article leaves
            // the date, slug and page null, and only the links are passed.
            router?.replaceFragment(ArticleImageGalleryFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList("resource_ids", galleryLinks)
                    putString("NEWSPAPER_DATE", article?.formattedDate)
                    putString("NEWSPAPER_SLUG", article?.section?.slug)
                    // The page index as text; for example, 3 becomes "3".
                    putString("NEWSPAPER_PAGE", article?.photo?.pageIndex?.toString())
                }
            })
        }

        /** The activity the context belongs to (through its wrappers). */
        @JvmStatic
        fun findActivity(context: Context?): FragmentActivity {
            // Walks baseContext until it reaches a FragmentActivity; for example, a themed wrapper
            // around the activity resolves to that activity.
            var current = context
            while (current is ContextWrapper) {
                if (current is FragmentActivity) return current
                current = current.baseContext
            }
            // Contexts whose chain reaches no FragmentActivity, such as the application context or
            // null, make this throw rather than return null.
            throw IllegalStateException("No activity for context $context")
        }

        /**
         * The same walk, but for a RouterHost, and it gives null instead of throwing.
         */
        private fun findHost(context: Context?): RouterHost? {
            var current = context
            while (current is ContextWrapper) {
                if (current is RouterHost) return current
                current = current.baseContext
            }
            return null
        }

        /** The activity's dialog router (the second one), or null. */
        @JvmStatic
        fun getRouter(context: Context?): RouterFragment? = findHost(context)?.fragment2

        /** The activity's main router, or null. */
        @JvmStatic
        fun getRouterRoot(context: Context?): RouterFragment? = findHost(context)?.mainFragment

        /**
         * An alias for getRouterRoot.
         */
        @JvmStatic
        fun findRouterFragment(context: Context?): RouterFragment? = getRouterRoot(context)

        /** The activity's router host (the activity that holds the routers), or null. */
        @JvmStatic
        fun findRouterHost(context: Context?): RouterHost? = findHost(context)

        /** The context's activity when it holds routers, or null. */
        @JvmStatic
        fun findNavigatorHost(context: Context?): FragmentActivity? = findHost(context) as? FragmentActivity

        /**
         * An alias for getRouter, the dialog router.
         */
        @JvmStatic
        fun findRouter(context: Context?): RouterFragment? = getRouter(context)

        /** Opens the link in the browser. */
        @JvmStatic
        fun launchExternalBrowser(context: Context?, url: String?) {
            // A null context or an empty URL does nothing.
            if (context == null || url.isNullOrEmpty()) return
            try {
                // Takes any context, so NEW_TASK is added, which lets the activity start from
                // outside an activity.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                // When no app can handle the URI, the error is logged and not thrown.
                Logger2.log(e)
            }
        }

        /**
         * All of these forward to the navigator's openFilter.
         */
        @JvmStatic
        fun openCatalogFilter(navigator: Navigator, router: RouterFragment?, filter: NewspaperFilter, isAddToFilter: Boolean, loadRawPages: Boolean) =
            navigator.openFilter(router, filter, isAddToFilter, loadRawPages)

        @JvmStatic
        fun showFilteredResults(navigator: Navigator, router: RouterFragment?, filter: NewspaperFilter, isAddToFilter: Boolean, loadRawPages: Boolean) =
            navigator.openFilter(router, filter, isAddToFilter, loadRawPages)

        @JvmStatic
        fun showPublicationsFor(navigator: Navigator, router: RouterFragment?, filter: NewspaperFilter, isAddToFilter: Boolean, loadRawPages: Boolean) =
            navigator.openFilter(router, filter, isAddToFilter, loadRawPages)

        /**
         * Never in add-to-filter mode.
         */
        @JvmStatic
        fun showCatalogFor(navigator: Navigator, router: RouterFragment?, filter: NewspaperFilter, loadRawPages: Boolean) =
            navigator.openFilter(router, filter, false, loadRawPages)

        /** The page of the publications that match the filter. */
        @JvmStatic
        fun openPage(navigator: Navigator, router: RouterFragment?, filter: NewspaperFilter, isAddToFilter: Boolean) =
            navigator.openFilter(router, filter, isAddToFilter, false)

        /** The search over the articles and publications. */
        @JvmStatic
        fun showSearch(navigator: Navigator, router: RouterFragment?) = navigator.openTabbedSearch(router)

        /** The sign-in screen over the context's activity. */
        @JvmStatic
        fun openSignIn(navigator: Navigator, context: Context?) = navigator.openLogin(context)

        /**
         * An alias for openLogin.
         */
        @JvmStatic
        fun showLogin(navigator: Navigator, context: Context?) = navigator.openLogin(context)

        /** The ways to buy (the long list of payment options) over the context's activity. */
        @JvmStatic
        fun showBuyOptions(navigator: Navigator, context: Context?) =
            navigator.showPaymentOptionsOrNext(getRouter(context), Bundle().apply { putBoolean("is_long", true) })

        /**
         * An alias for showBuyOptions.
         */
        @JvmStatic
        fun navigateToPayment(navigator: Navigator, context: Context?) = showBuyOptions(navigator, context)

        /** Opens the main navigation menu from the OEM home screen. */
        @JvmStatic
        fun showNavigation(navigator: Navigator, router: RouterFragment?) = navigator.showMenu(router, null)

        /** The default screen (home) over the context's activity. */
        @JvmStatic
        fun navigateToDefault(navigator: Navigator, context: Context?) = navigator.showHome(getRouter(context))

        /**
         * Extension forms for Kotlin callers; JvmName gives them their own Java names, so they do
         * not clash with the static getRouter(Context).
         */
        @JvmName("routerOf")
        fun Context?.getRouter(): RouterFragment? = getRouter(this)

        /**
         * Likewise for getRouterRoot.
         */
        @JvmName("routerRootOf")
        fun Context?.getRouterRoot(): RouterFragment? = getRouterRoot(this)

        /** The arguments of an issue screen (the reader, the radio). */
        @JvmStatic
        fun createIssueBundle(title: String?, cid: String?, issueDate: String?, radio: Boolean, serviceName: String?): Bundle =
            Bundle().apply {
                // The keys that the issue screens read; for example, the radio sets issue_radio
                // true.
                putString("issue_title", title)
                putString("issue_cid", cid)
                putString("issue_date", issueDate)
                putBoolean("issue_radio", radio)
                putString("issue_service_name", serviceName)
            }
    }
}

/** The same lookups as Navigator.ContextLookup, under the name some callers import (Java too). */
class ContextLookup {
    /**
     * Forwards to Navigator's companion and keeps no state of its own.
     */
    companion object {
        @JvmStatic
        fun findActivity(context: Context?): FragmentActivity = Navigator.findActivity(context)

        @JvmStatic
        fun getRouter(context: Context?): RouterFragment? = Navigator.getRouter(context)

        @JvmStatic
        fun getRouterRoot(context: Context?): RouterFragment? = Navigator.getRouterRoot(context)
    }
}
