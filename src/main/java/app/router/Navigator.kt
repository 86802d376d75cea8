package app.router

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.article2.Article
import app.articles.BaseFeed
import app.auth.AuthorizationChecker
import app.bookmarks.Bookmarks
import app.config.AppConfig
import app.downloads.ServiceReachability
import app.library.LibraryItem
import app.logging.Logger2
import app.navigation.FragmentFactory
import app.reading.ArticleViewMode
import app.services.resources.TranslationService
import com.evsanor.pressreader.android.core.RouterFragment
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

    abstract fun tryOpenExternal(context: Context, fragment: RouterFragment): Boolean

    abstract fun onFragmentReady(fragment: RouterFragment?)

    abstract fun openFeedSection(fragment: RouterFragment?, section: HomeFeedSection)

    abstract fun openFeedSectionWithTitle(fragment: RouterFragment?, section: HomeFeedSection?, categoryName: String?)

    abstract fun openArticle(
        fragment: RouterFragment?,
        translation: TranslationService.Language?,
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

    fun getFragmentTag(fragment: Fragment): String = buildTag(fragment.arguments, fragment.javaClass)

    /** The accounts screen, opened on the given service's account when there is one. */
    fun openAccountSection(fragment: RouterFragment?, serviceId: Long?) {
        val accounts = fragmentFactory.createAccountsFragment(serviceId)
        fragment?.replaceFragmentIfAdded(accounts, getFragmentTag(accounts), null)
    }

    /** Whether the router's top screen is the search screen. */
    fun isSearchShowing(router: RouterFragment?): Boolean = router?.topFragment is SearchFragment

    /** Opens the web page in the browser (or another app that views it). */
    fun launchExternalWebViewer(activity: Activity?, url: String?) {
        if (activity == null || url.isNullOrEmpty()) return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Logger2.log(e)
        }
    }

    companion object ContextLookup {

        /** The activity the context belongs to (through its wrappers). */
        @JvmStatic
        fun findActivity(context: Context?): FragmentActivity {
            var current = context
            while (current is ContextWrapper) {
                if (current is FragmentActivity) return current
                current = current.baseContext
            }
            throw IllegalStateException("No activity for context $context")
        }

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

        @JvmStatic
        fun findRouterFragment(context: Context?): RouterFragment? = getRouterRoot(context)

        @JvmName("routerOf")
        fun Context?.getRouter(): RouterFragment? = getRouter(this)

        @JvmName("routerRootOf")
        fun Context?.getRouterRoot(): RouterFragment? = getRouterRoot(this)

        /** The arguments of an issue screen (the reader, the radio). */
        @JvmStatic
        fun createIssueBundle(title: String?, cid: String?, issueDate: String?, radio: Boolean, serviceName: String?): Bundle =
            Bundle().apply {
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
    companion object {
        @JvmStatic
        fun findActivity(context: Context?): FragmentActivity = Navigator.findActivity(context)

        @JvmStatic
        fun getRouter(context: Context?): RouterFragment? = Navigator.getRouter(context)

        @JvmStatic
        fun getRouterRoot(context: Context?): RouterFragment? = Navigator.getRouterRoot(context)
    }
}
