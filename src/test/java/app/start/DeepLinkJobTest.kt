package app.start

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.di5.AppRoot
import app.library.LibraryItem
import com.evsanor.pressreader.android.CalriLor
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.pressreader.android.publications.fragment.PublicationsFragment
import com.evsanor.theborneopost.android.R
import mylibrary.MyLibraryItemDbAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Deep links, from the start: a link tapped in another app (the app's scheme, or the web address of a publication,
 *  an article or a catalog page) starts Main with it; once the user goes on from the splash, the screen it names
 *  opens. A further link reaches the running Main. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DeepLinkJobTest {
    /** Starts Main on the link as another app would ([before] runs ahead of the splash's end) and goes on from the splash. */
    private fun open(link: String, before: () -> Unit = {}): Main {
        val main = launchLauncher(Intent(Intent.ACTION_VIEW, Uri.parse(link))) as Main
        before()
        main.findViewById<View>(R.id.splash_try_for_free).performClick()
        return main
    }

    private fun Main.link(link: String) = handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    private fun Main.top(): Fragment? = routerFragment.childFragmentManager.fragments.lastOrNull()

    private fun Main.topDialog(): Fragment? = dialogRouterFragment.childFragmentManager.fragments.lastOrNull()

    /** Waits for the order screen of the issue (its publication and date) over the app. */
    private fun Main.assertOrderScreen(cid: String, date: String) = assertTrue("order screen of $cid $date", runUntil {
        (topDialog() as? PublicationDetailsFragment)?.arguments?.let { it.getString("new_order_cid") == cid && it.getString("new_order_date") == date } == true
    })

    /** An issue's links (by cid and date, or the web address of the publication's issue or catalog page) open its
     *  order screen: the server resolves the web address's country and publication name, or its catalog path. */
    @Test
    fun anIssuesLinksOpenItsOrderScreen() {
        val main = open("newsapp://link/order?cid=mw02&date=2026-12-12")
        main.assertOrderScreen("mw02", "20261212")
        main.link("newsapp://link/download?cid=mw02&date=2026-12-05")
        main.assertOrderScreen("mw02", "20261205")
        main.link("https://example.com/gb/the-local-courier/20261212")
        main.assertOrderScreen("lc01", "20261212")
        main.link("https://example.com/catalog/news/the-local-courier-weekend")
        main.assertOrderScreen("lc01s", "")
        // The page opens on the link's day, with dashes or slashes: Market Weekly has none that day, which the server's answer names.
        fun errors() = ShadowDialog.getShownDialogs().filter { it.isShowing && "No issue of mw02 on 2026-12-10" in texts(it.window!!.decorView) }
        for (link in listOf("order?cid=mw02&date=2026-12-10", "order?cid=mw02&date=2026/12/10", "download?cid=mw02&date=2026-12-10")) {
            main.link("newsapp://link/$link")
            assertTrue("$link opens 2026-12-10", runUntil { errors().isNotEmpty() })
            // Once: the page's issue list, loaded to its end, is not asked for again, so the day is not opened again.
            repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(100) }
            assertEquals(1, errors().size)
            errors().single().dismiss()
            main.assertOrderScreen("mw02", "20261210")
        }
    }

    /** The link of an issue that My Library holds (downloaded: every part stored) opens it in the reader. */
    @Test
    fun anIssuesLinkOpensTheLibrarysIssueInTheReader() {
        lateinit var item: LibraryItem
        try {
            val main = open("newsapp://link/open?cid=lc01&date=2026-11-30") {
                item = libraryIssue("lc012026113000000000001001", "The Local Courier").apply { stateFlags.set(requiredFlags); updateFlags() }
            }
            assertTrue(runUntil { shadowOf(main).peekNextStartedActivity() != null })
            val reader = shadowOf(main).nextStartedActivity
            assertEquals(CalriLor::class.java.name, reader.component?.className)
            assertEquals(item.issueInfo.id, reader.getStringExtra("issue_id"))
        } finally {
            // The library outlives the test: the issue leaves it, as a deleted one does.
            MyLibraryItemDbAdapter.delete(item)
            AppRoot.getInstance().getMedia().removeItem(item, false)
        }
    }

    /** Catalog and books links: the catalog's web address and the books link open the catalog; a books section link
     *  lists that section's books (the books service's featured ones), a book's link its details. */
    @Test
    fun catalogAndBooksLinksOpenTheirScreens() {
        val main = open("https://example.com/catalog/magazines")
        assertTrue(runUntil { main.top() is PublicationsFragment })
        main.link("newsapp://link/books?section=featured")
        assertTrue(runUntil {
            (main.top()?.view?.findViewById<RecyclerView>(R.id.publications_detailed_items_view)?.adapter as? PublicationsAdapter)
                ?.currentList?.any { (it.firstItem() as? HubItem.SingleBook)?.book?.bookId == "1001" } == true
        })
        main.link("newsapp://link/books/1001")
        assertTrue(runUntil { main.top()?.arguments?.getString("book_id") == "1001" && "The Harbour Keeper" in texts(main.top()?.view) })
        main.link("newsapp://link/books")
        assertTrue(runUntil { main.top() is PublicationsFragment })
    }

    /** An article's web address opens the news feed, a web page's link the browser on its address, a sign-in link
     *  the sign-in screen with the user name it carries. */
    @Test
    fun feedWebPageAndSignInLinks() {
        val main = open("newsapp://link/books")
        assertTrue(runUntil { main.top() is PublicationsFragment })
        main.link("https://example.com/the-local-courier/news/20261212/101")
        assertTrue(runUntil { main.top()?.arguments?.getBoolean("IS_HOME") == true && main.top() !is PublicationsFragment })
        main.link("newsapp://link/open-web-page?url=https%3A%2F%2Fexample.org%2Fpage")
        assertTrue(runUntil { shadowOf(main).peekNextStartedActivity() != null })
        shadowOf(main).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://example.org/page", it.dataString) }
        main.link("newsapp://link/sign-in?user-name=reader%40example.com")
        assertTrue(runUntil { main.topDialog() is AuthorizationFragment && main.findViewById<EditText>(R.id.authorization_user_name_edit)?.text?.toString() == "reader@example.com" })
    }

    /** A hotspot link carries an access token (here naming the server's hotspot hs1): the server gives the device
     *  that hotspot's access, which the app's hotspot status then shows, and the link opens the hotspot map. */
    @Test
    fun aHotspotLinksTokenGivesTheHotspotsAccess() {
        val main = open("newsapp://link/books")
        val hotspots = AppRoot.getInstance().hotspotManager
        assertTrue(runUntil { AppRoot.getInstance().appConfiguration.featureFlags.isHotspotsEnable && AppRoot.getInstance().serviceManager.getCurrentService() != null })
        val (current, previous) = hotspots.currentStatus to hotspots.previousStatus
        assertTrue(!current.isActive)
        try {
            val part = { json: String -> java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray()) }
            main.link("newsapp://link/?jwt=" + part("""{"alg":"none"}""") + "." + part("""{"sub":"hs1"}""") + ".")
            assertTrue(runUntil { main.top() is CyveVanFragment })
            assertTrue(runUntil { hotspots.currentStatus.isActive })
            assertEquals("Harbour Reading Room", hotspots.currentStatus.title)
        } finally {
            // The app root outlives the test: its hotspot status goes back to the one before the link.
            hotspots.currentStatus = current
            hotspots.previousStatus = previous
        }
    }

    /** The shared link puts the app in shared mode, where the links of a user's own (sign-in, feed ...) open nothing. */
    @Test
    fun inSharedModeASignInLinkOpensNothing() {
        val config = AppRoot.getInstance().appConfiguration
        try {
            val main = open("newsapp://link/shared")
            assertTrue(runUntil { config.mode.isShared })
            main.link("newsapp://link/sign-in?user-name=reader%40example.com")
            main.link("newsapp://link/books")
            assertTrue(runUntil { main.top() is PublicationsFragment })
            assertTrue(main.topDialog() !is AuthorizationFragment)
        } finally {
            config.mode.isShared = false
            config.deepLinkSettings.isDefaultMode = true
            config.deepLinkSettings.isSharedMode = false
            config.userAccess.apply { isSharedAccess = false; canSignIn = true; canRegister = true; canManageAccount = true }
        }
    }

    /** An issue's link opens its title page over the app (in the dialog router): its toolbar's back arrow, as the
     *  device's back, takes it off and shows the screen under it again, the app's screen staying as it was. */
    @Test
    fun aLinksTitlePageGoesBackToTheScreenUnderIt() {
        val link = "newsapp://link/order?cid=mw02&date=2026-12-12"
        val main = open(link)
        main.assertOrderScreen("mw02", "20261212")
        val under = main.dialogRouterFragment.fragments.dropLast(1).lastOrNull()
        val home = main.top()
        val bar = main.topDialog()!!.requireView().findViewById<Toolbar>(R.id.publication_details_toolbar)
        val arrow = (0 until bar.childCount).map { bar.getChildAt(it) }
            .firstOrNull { bar.navigationIcon != null && (it as? ImageButton)?.drawable === bar.navigationIcon }
        assertTrue("the toolbar has its back arrow", arrow?.isShown == true)
        arrow!!.performClick()
        assertTrue("back to the screen under it", runUntil { main.topDialog() === under && main.top() === home })

        main.link(link)
        main.assertOrderScreen("mw02", "20261212")
        main.onBackPressed()
        assertTrue("back to the screen under it", runUntil { main.topDialog() === under && main.top() === home })
    }
}
