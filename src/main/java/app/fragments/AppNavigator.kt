/*
 * Maps navigation requests to fragment changes and intents for this build. Each open or show
 * method builds a fragment, usually packing its inputs into a Bundle, and hands it to the given
 * RouterFragment. It does this either through replaceFragment with one of the animation function
 * objects, or through replaceFragmentIfAdded with no animation and usually a null tag. Which
 * screen opens comes from appConfiguration.oemBuildParams, and the tab click listeners built by
 * NavBarBuilder call several of these methods on each tap.
 */
package app.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import app.article2.Article
import app.articles.BaseFeed
import app.articles.FeedProvider
import app.auth.AuthorizationChecker
import app.bookmarks.Bookmarks
import app.config.AppConfig
import app.config.DisplayUtils
import app.downloads.NoOpFragmentCallback
import app.downloads.ServiceReachability
import app.library.LibraryItem
import app.reading.ArticleViewMode
import app.router.Navigator
import app.services.resources.TranslationList
import app.storage2.AppUiUtils
import com.evsanor.pressreader.android.CalriLor
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.flow.articles.ArticleCategoryFragment
import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import com.evsanor.pressreader.android.flow.articles.ArticleSimilarFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.collection.fragment.QuareToFragment
import com.evsanor.pressreader.android.oem.collection.fragment.OemVideosFragment
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import com.evsanor.pressreader.android.publications.fragment.PublicationsFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.settings.ui.fragment.SettingsFragment

open class AppNavigator(
        context: Context,
        appConfiguration: AppConfig,
        serviceManager: ServiceManager,
        fragmentFactory: OemFragmentFactory,
        serviceReachability: ServiceReachability) : Navigator(context, appConfiguration, serviceManager, fragmentFactory, serviceReachability) {

    /**
     * Scale-and-fade animation setter that openFeedSection passes to replaceFragment. As an object
     * it is a single function value reused on every call.
     */
    object ArticleSectionTransaction : (FragmentTransaction) -> Unit {
        override fun invoke(tr: FragmentTransaction)  = AppUiUtils.setScaleFadeAnimations(tr)
    }

    /**
     * Same scale-fade animation as ArticleSectionTransaction; openFeedSectionWithTitle passes this
     * one.
     */
    object CategoryTransaction : (FragmentTransaction) -> Unit {
        override fun invoke(tr: FragmentTransaction) = AppUiUtils.setScaleFadeAnimations(tr)
    }

    /**
     * Scale-fade animation setter that openSimilarArticle passes to replaceFragment.
     */
    object SimilarArticleTransaction : (FragmentTransaction) -> Unit {
        override fun invoke(tr: FragmentTransaction) = AppUiUtils.setScaleFadeAnimations(tr)
    }

    /**
     * Only PublicationsFragment gets a tag that depends on its arguments, so home and non-home
     * instances differ. Boolean.hashCode is 1231 for true and 1237 for false, so with class hash H
     * the tag is H+1231 for IS_HOME=true, H+1237 for false or a missing key, and plain H when args
     * is null. Int overflow wraps silently.
     */
    final override fun buildTag(args: Bundle?, className: Class<*>) =
            if (className == PublicationsFragment::class.java) (className.hashCode() + (args?.getBoolean("IS_HOME", false)?.hashCode() ?: 0)).toString() else className.hashCode().toString()

    /**
     * Opens QuareToFragment with only the CID argument, using the same false flag and slide-down
     * CollectionTransaction as openIssueFromCollection.
     */
    final override fun showIssueReader(fragment: RouterFragment, cid: String) {
        val args = Bundle().apply {
            putString("CID", cid)
        }

        val f = QuareToFragment().apply { arguments = args }
        fragment.replaceFragment(f, false, CollectionTransaction)
    }

    /**
     * Same target as showIssueReader but also carries the Collection parcelable and profile id. A
     * null cid or profileCid is stored as null, and with a null fragment the QuareToFragment is
     * built but never shown.
     */
    final override fun openIssueFromCollection(fragment: RouterFragment?, cid: String?, collection: Collection, profileCid: String?) {
        val args = Bundle().apply {
            putString("CID", cid)
            putParcelable("COLLECTION", collection)
            putString("COLLECTION_PROFILE_ID", profileCid)
        }

        val f = QuareToFragment().apply { arguments = args }
        fragment?.replaceFragment(f, false, CollectionTransaction)
    }

    /**
     * Builds the extras through a throwaway Intent with IS_HOME=true, the same key buildTag reads
     * for PublicationsFragment tags. The home fragment is created even when fragment is null, but
     * it is only shown when fragment is not null.
     */
    final override fun openNewsfeed(fragment: RouterFragment?, mode: String, fromWidget: Boolean) {
        val bundle = Intent().apply {
            putExtra("IS_HOME", true)
            putExtra("from_widget", fromWidget)
        }.extras
        val home = fragmentFactory.createHomeFragment(bundle)
        fragment?.replaceFragmentIfAdded(home, null, null)
    }

    /**
     * MyLibraryTabClickListener calls this on every tap. When the build skips the library hub
     * page, the library see-all list opens, and it is the only replaceFragmentIfAdded call here
     * that passes a tag from getFragmentTag. Otherwise the account section opens.
     */
    final override fun onNavigationReady(fragment: RouterFragment?) {
        if (appConfiguration.oemBuildParams.skipLibraryHubPage) {
            val library = fragmentFactory.createMyLibrarySeeAllFragment(Bundle(0))
            fragment?.replaceFragmentIfAdded(library, getFragmentTag(library), null)
        } else {
            openAccountSection(fragment, null)
        }
    }

    /**
     * MoreTabClickListener calls this; a null fragment does nothing.
     */
    final override fun openMainScreen(fragment: RouterFragment?) {
        fragment?.replaceFragmentIfAdded(MoreFragment(), null, null)
    }

    final override fun createActivityHelper(activity: FragmentActivity): AuthorizationChecker = AuthorizationChecker(activity, false)

    final override fun createMainIntent(): Intent = throw NotImplementedError("Not supported.")
    final override fun createHomeIntent(): Intent = Intent(context, Main::class.java)
    /**
     * setFlags replaces any existing flags with NEW_TASK and CLEAR_TOP. CLEAR_TOP closes
     * activities above an already running CalriLor in its task instead of stacking a second one.
     */
    final override fun createIssueIntent(item: LibraryItem): Intent = Intent(context, CalriLor::class.java)
            .putExtra("issue_id", item.issueInfo.id)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    /**
     * Web registration wins only when it is enabled and the URL is non-empty. With fragment null,
     * a null activity is passed to launchExternalWebViewer. In every other case the prompt dialog
     * is built and shown.
     */
    final override fun showRegistration(fragment: RouterFragment?, args: Bundle?, requestForResult: Int) {
        val registeringUrl = appConfiguration.oemBuildParams.registrationUrl
        val isUseWebRegistration = appConfiguration.oemBuildParams.useWebRegistration
        if (isUseWebRegistration && registeringUrl.isNotEmpty()) {
            launchExternalWebViewer(fragment?.activity, registeringUrl)
        } else {
            // A Bundle passed in is reused, not copied, so requestForResult is written into the
            // caller's own object.
            val bundle = args ?: Bundle()
            // -1 means no result is requested; any other value is stored under "requestForResult".
            if (requestForResult != -1) {
                bundle.putInt("requestForResult", requestForResult)
            }

            val dialog = fragmentFactory.createPromptDialog(bundle)
            val name = "RegistrationFragment"

            // On tablets the dialog shows through the fragment's child manager, and the method
            // returns silently if either is null. On phones it is added as a child fragment with a
            // no-op callback.
            if (DisplayUtils.isTablet()) {
                val f = fragment ?: return
                val manager = f.childFragmentManager ?: return
                dialog.show(manager, name)
            } else {
                fragment?.addChildFragment(dialog, null, NoOpFragmentCallback)
            }
        }
    }

    /**
     * Opens SettingsFragment. A null inSection becomes 1, so openIssuesPage(f, null, false) yields
     * open_section=1 and debug_enabled=false.
     */
    final override fun openIssuesPage(fragment: RouterFragment?, inSection: Int?, debugEnabled: Boolean) {
        val openSection = inSection ?: 1
        val args = bundleOf(
                "open_section" to openSection,
                "debug_enabled" to debugEnabled
        )
        val settings = SettingsFragment().apply { arguments = args }
        fragment?.replaceFragmentIfAdded(settings, null, null)
    }

    /**
     * Returns true when search is showing at the router root, the router, or the given fragment.
     * The checks run in that order and stop at the first true one.
     */
    final override fun tryOpenExternal(context: Context, fragment: RouterFragment?): Boolean {
        return isSearchShowing(context.getRouterRoot()) || isSearchShowing(context.getRouter()) || isSearchShowing(fragment)
    }

    /**
     * Replaces with OemVideosFragment, whose arguments are an empty Bundle; a null fragment does
     * nothing.
     */
    final override fun onFragmentReady(fragment: RouterFragment?) {
        if (fragment != null) {
            val videos = OemVideosFragment().apply { arguments = Bundle(0) }
            fragment.replaceFragmentIfAdded(videos, null, null)
        }
    }

    /**
     * categoryName is taken from section.sectionId, whereas openFeedSectionWithTitle uses the
     * caller's name. A null fragment returns before anything is built.
     */
    final override fun openFeedSection(fragment: RouterFragment?, section: HomeFeedSection) {
        fragment ?: return

        val categoryName = section.sectionId
        val f = ArticleCategoryFragment().also {
            it.arguments = bundleOf(
                    "section" to section,
                    "categoryName" to categoryName
            )
        }

        fragment.replaceFragment(f, false, ArticleSectionTransaction)
    }

    /**
     * Both section and fragment are required. categoryName may be null and is stored as null under
     * "categoryName".
     */
    final override fun openFeedSectionWithTitle(fragment: RouterFragment?, section: HomeFeedSection?, categoryName: String?) {
        if (section == null || fragment == null) {
            return
        }

        val f = ArticleCategoryFragment().also {
            it.arguments = bundleOf(
                    "section" to section,
                    "categoryName" to categoryName
            )
        }

        fragment.replaceFragment(f, false, CategoryTransaction)
    }

    /**
     * Only the view settings go into the arguments Bundle; article, bookmarks and feed are set as
     * fragment properties. A null feed falls back to FeedProvider.currentFeed as read at call
     * time. The transition is the top-level slide-down ArticleTransaction, not
     * ArticleSectionTransaction.
     */
    final override fun openArticle(fragment: RouterFragment?, translation: TranslationList.Language?, mode: ArticleViewMode?, newspaperMode: Boolean, popupKey: Boolean, article: Article, bookmarks: Bookmarks?, feed: BaseFeed?) {
        fragment ?: return

        val f = ArticleFragment().also {
            it.arguments = bundleOf(
                    "ArticleFragment.translation" to translation,
                    "ArticleFragment.mode" to mode,
                    "ArticleFragment.newspaperMode" to newspaperMode,
                    "ArticleFragment.popupKey" to popupKey
            )
            it.article = article
            it.bookmarks = bookmarks
            it.feed = feed ?: FeedProvider.currentFeed
        }

        fragment.replaceFragment(f, false, ArticleTransaction)
    }

    /**
     * Does nothing unless both article and fragment are non-null. The article is set as a
     * property, and no arguments Bundle is attached.
     */
    final override fun openSimilarArticle(fragment: RouterFragment?, article: Article?) {
        article ?: return
        fragment ?: return

        val f = ArticleSimilarFragment().also {
            it.article = article
        }

        fragment.replaceFragment(f, false, SimilarArticleTransaction)
    }

    /**
     * The web video fragment is always created, with the article passed as is, null included. It
     * is shown only when fragment is non-null.
     */
    final override fun openWebVideo(fragment: RouterFragment?, article: Article?) {
        fragmentFactory.createWebVideoFragment(article).let { webCone ->
            fragment?.replaceFragmentIfAdded(webCone, null, null)
        }
    }

    final override fun openAccountPage(fragment: RouterFragment?) = openAccountSection(fragment, null)
}
