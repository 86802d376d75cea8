/*
 * Drives the library screens end to end against an app root and a library that outlive each test.
 * Each test launches Main, stores issues through storeIssue (a database row, then the media list),
 * and reaches a screen either through AppRoot's navigation or by tapping a tab as a user would.
 * tile finds an issue on screen by searching the view tree for its title, and scrollTo first
 * brings that tile into the RecyclerView. The tests then check what the user would see: the
 * activity a tap starts, a cover's colour filter marking selection, the toolbar's visibility, and
 * the publications list both locally and on the server. Because state is shared across tests,
 * issue ids are unique per test, the selection issues are stored only once, and the cleanup
 * preference is removed afterwards.
 */
package app.start

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.di5.AppRoot
import app.library.LibraryItem
import app.menu.MenuItem2
import com.evsanor.pressreader.android.CalriLor
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.fragment.OemMyLibrarySeeAllFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.theborneopost.android.R
import mylibrary.MyLibraryItemDbAdapter
import oem.hub.DownloadedItemsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * J9 My Library, from the start: an issue in the library shows on the library screen as a tile that opens it and that a long click
 * selects; the full bookshelf's selection mode (Edit, Select all, Cancel), its cleanup setting, and the user's publications.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LibraryJobTest {
    /**
     * Stores one issue, opens the library through navigation, and checks that tapping the issue's
     * tile starts the reader activity with that issue's id in the issue_id extra.
     */
    @Test
    fun downloadedIssueShowsInLibrary() {
        // The cast throws if the launcher activity is not Main, so every test here needs
        // launchLauncher to end on Main for getRouter.
        val main = launchLauncher() as Main
        // Stored before the library screen is opened, so the screen's runUntil check only waits
        // for the screen to show the item, not for the item to be stored.
        val item = storeIssue("abcd2026121300000000001001", "Library Job Daily")

        val router = main.getRouter()!!
        AppRoot.getInstance().navigation.openLibrary(router)
        // The router's top child fragment is looked up again on every call, because the fragment
        // that is on top can change while the library opens; the lambda never holds on to one
        // view.
        fun libraryTexts() = texts(router.childFragmentManager.fragments.lastOrNull()?.view)
        // The message is the text list at the time of the assertion, so a failure shows what the
        // screen showed instead of the title.
        assertTrue(libraryTexts().toString(), runUntil { "Library Job Daily" in libraryTexts() })

        // A tap on the issue's tile opens it in the reader.
        tile(router.childFragmentManager.fragments.last().view, "Library Job Daily")!!.performClick()
        // nextStartedActivity hands back the oldest start that the shadow recorded and not yet
        // handed out, so the tile's click must be the first start since launch; a null intent
        // fails the next assertion.
        val reader = shadowOf(main).nextStartedActivity
        assertEquals(CalriLor::class.java.name, reader?.component?.className)
        // Compares against the id that LibraryItem exposes through issueInfo, not the raw string
        // passed to storeIssue.
        assertEquals(item.issueInfo.id, reader.getStringExtra("issue_id"))
    }

    /** Stores an issue as the program stores one it gets: a row in the library database, then the catalog. */
    private fun storeIssue(id: String, name: String): LibraryItem {
        // Only the id and the title are set; every other field keeps LibraryItem's defaults.
        val item = LibraryItem().apply { issueId = id; title = name }
        // The insert runs first, so the item already carries its row id when the media list
        // receives it.
        item.rowId = MyLibraryItemDbAdapter.insert(item)
        // Registering the item with the media list makes findByIssueId and the library screens see
        // it; the tests' checks of whether an item is in the library all go through that list.
        AppRoot.getInstance().getMedia().addItem(item, false)
        return item
    }

    /**
     * Depth-first search: a ThumbnailView whose texts include the title is returned, and otherwise
     * each child of a ViewGroup is searched in order and the first match wins. A null root or a
     * view that is not a group gives null, so tiles scrolled out of a RecyclerView are not found
     * until scrollTo binds them. Callers use !! only where the tile must already be on screen.
     */
    private fun tile(v: View?, title: String): ThumbnailView? = if (v is ThumbnailView && title in texts(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { tile(g.getChildAt(it), title) } }

    /** The full bookshelf: an issue selected by a long click on its tile and deleted with the toolbar's delete, once confirmed, leaves the shelf and the library, and the shelf leaves selection mode. */
    @Test
    fun selectedIssueIsDeletedOnceConfirmed() {
        // Two issues are stored: the weekly one is deleted, and the monthly one stays to show that
        // taps open issues again once selection ends.
        val main = launchLauncher() as Main
        storeIssue("abcd2026121300000000001002", "Library Job Weekly")
        val kept = storeIssue("abcd2026121300000000001003", "Library Job Monthly")

        val router = main.getRouter()!!
        AppRoot.getInstance().navigation.openBookshelfSeeAll(router)
        // Advances the main looper by 500 ms, so the fragment transaction and the first layout run
        // before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The cast fails the test if the top fragment is not the full bookshelf.
        val shelf = router.childFragmentManager.fragments.last() as OemMyLibrarySeeAllFragment
        // Needed before any tile lookup, because the shared library may hold issues from other
        // tests ahead of this one.
        scrollTo(shelf, "Library Job Weekly")

        // A long click on the issue's tile selects it, which the tile shows by tinting its cover.
        assertTrue(tile(shelf.view, "Library Job Weekly")!!.performLongClick())
        // Lets the long click's selection reach the adapter and rebind the tile before its cover
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // A non-null colour filter on the cover image is the selection signal that every test here
        // uses, the same one that selected reads.
        assertNotNull(tile(shelf.view, "Library Job Weekly")!!.findViewById<ImageView>(R.id.thumbnail).colorFilter)
        shelf.requireView().findViewById<View>(R.id.delete).performClick()
        // Lets the confirmation dialog appear before ShadowDialog is asked for the latest dialog;
        // without the wait, the cast could fail or the test could pick up an older dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Deletion is checked through the shelf's visible texts, so the test waits until the tile
        // is really gone from the screen.
        assertTrue(texts(shelf.view).toString(), runUntil { "Library Job Weekly" !in texts(shelf.view) })
        // Confirms that the item also left the media list, not just the shelf's view.
        assertNull(AppRoot.getInstance().getMedia().findByIssueId("abcd2026121300000000001002"))

        // The delete ends selection mode: the toolbar hides and a tap on a tile opens its issue again.
        assertEquals(View.GONE, shelf.requireView().findViewById<View>(R.id.toolbar).visibility)
        // The kept issue is found again because deleting can shift the positions in the list.
        scrollTo(shelf, "Library Job Monthly")
        tile(shelf.view, "Library Job Monthly")!!.performClick()
        // A null intent here means the tap was still taken as a selection, which makes this
        // assertion fail.
        assertEquals(kept.issueInfo.id, shadowOf(main).nextStartedActivity?.getStringExtra("issue_id"))
    }

    /** My Publications: the follow button on a title's page makes the title one of the user's publications and adds it to the account's list on the server; a second tap takes it off both. */
    @Test
    fun followedTitleShowsInMyPublications() {
        val main = launchLauncher() as Main
        // The page that follow returns is kept, so a second tap on the same follow button can
        // unfollow.
        val page = follow(main)

        // Reads the user's publications with the my-publications filter sorted by date, blocks for
        // the single result and keeps only the cids; it is evaluated again on each call.
        fun publications() = AppRoot.getInstance().getNewspaperProvider()
            .getNewspapers(NewspaperFilters.myPublicationsFilter(NewspaperFilter.SortOrder.Date)).blockingGet().map { it.cid }
        // lc01 is the title that follow opens, as its own wait on the page's view model shows.
        assertTrue(publications().toString(), runUntil { "lc01" in publications() })
        // The device's list on the server, as the account sync reads it, holds the title too.
        assertTrue(runUntil { "\"lc01\"" in onServer() })

        // A second tap unfollows: the title leaves My Publications and the list on the server (DeleteMyNewspaper).
        page.followButton!!.performClick()
        // Both lists are checked in one condition, so the test waits until the local list and the
        // server list both drop the title.
        assertTrue(publications().toString(), runUntil { "lc01" !in publications() && "\"lc01\"" !in onServer() })
    }

    /** Merge on sign-in: a title the device followed before the user signed in joins the signed-in account's list on the server. */
    @Test
    fun titleFollowedBeforeSignInJoinsTheAccount() {
        val main = launchLauncher() as Main
        val page = follow(main)
        // The server's list must hold the title before the sign-in, so the merge has a title to
        // carry over.
        assertTrue(runUntil { "\"lc01\"" in onServer() })
        signInFromDialog(main, "reader@example.com", "correct-horse")
        // The service manager is read once; its current service changes with the sign-in and the
        // sign-out below.
        val services = AppRoot.getInstance().serviceManager
        // Both checks sit in one condition because onServer asks the current service: until that
        // service is the signed-in account, the list it reads is the device's earlier one.
        assertTrue("the account's list holds the title", runUntil { services.getCurrentService()?.userName == "reader@example.com" && "\"lc01\"" in onServer() })

        // Signed out from More, the device unfollows the title again (the later tests start as they did).
        AppRoot.getInstance().navigation.openMainScreen(main.getRouter())
        // The result of runUntil is not asserted here; if the button never appears, the next line
        // fails instead.
        runUntil { main.findViewById<View>(R.id.sign_in_button) != null }
        main.findViewById<View>(R.id.sign_in_button).performClick()
        // Signed out means that no remaining service reports itself as a registered user.
        assertTrue(runUntil { services.getServices().none { it.isRegisteredUser() } })
        // The unfollow now acts for the signed-out device's service, so the check below reads that
        // service's list.
        page.followButton!!.performClick()
        assertTrue(runUntil { "\"lc01\"" !in onServer() })
    }

    /** Opens the catalog's page of The Local Courier, as the user does, and taps its follow button; returns the page. */
    private fun follow(main: Main): PublicationDetailsFragment {
        // The catalog replaces whatever the router shows; the title's tile is then searched for in
        // the whole window, because the catalog's fragments can be nested.
        AppRoot.getInstance().navigation.openCatalog(main.getRouter())
        assertTrue(runUntil { tile(main.window.decorView, "The Local Courier") != null })
        tile(main.window.decorView, "The Local Courier")!!.performClick()
        // Collects a fragment and, recursively, the child fragments of every fragment that is
        // added; androidx throws when a fragment that is not attached is asked for its child
        // manager, so recursion stops at such fragments.
        fun all(f: Fragment): List<Fragment> = listOf(f) + if (f.isAdded) f.childFragmentManager.fragments.flatMap { all(it) } else emptyList()
        // Evaluated afresh on each call, so a page still being created or already destroyed (no
        // view) is skipped in favour of one that has a view.
        fun page() = main.supportFragmentManager.fragments.flatMap { all(it) }.filterIsInstance<PublicationDetailsFragment>().firstOrNull { it.view != null }
        // Waits until the page's view model holds lc01, so the follow tap acts on that title and
        // not on a page that has not loaded yet.
        assertTrue(runUntil { page()?.viewModel?.currentNewspaper?.value?.cid == "lc01" })
        // The page is looked up again here rather than held in a variable, so the button belongs
        // to the page that currently has a view.
        page()!!.followButton!!.performClick()
        return page()!!
    }

    /** The current service's list of titles on the server. */
    private fun onServer() = RestRequest(AppRoot.getInstance().serviceManager.getCurrentService(), "mynewspapers/GetMyNewspapers").get().blockingGet().toString()

    /** Automatic cleanup: keeping one back issue, chosen in the full bookshelf's menu, deletes a title's older issue from the library. */
    @Test
    fun cleanupKeepsTheChosenNumberOfBackIssues() {
        val main = launchLauncher() as Main
        // Both issues share one title; the first id is the issue the test expects cleanup to
        // remove, and the second is the one it expects to keep.
        storeIssue("clup2026121100000000001001", "Cleanup Daily")
        storeIssue("clup2026121300000000001001", "Cleanup Daily")
        val router = main.getRouter()!!
        AppRoot.getInstance().navigation.openBookshelfSeeAll(router)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val shelf = router.childFragmentManager.fragments.last() as OemMyLibrarySeeAllFragment

        // The menu item is matched by its localized text, so the test follows the string resource
        // rather than a menu position.
        chooseFromMenu(shelf, main.getString(R.string.pref_cleanup))
        val periods = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The row is the one whose text is the keep_back_issues string formatted with 1; first
        // throws if no row matches, which fails the test.
        val one = (0 until periods.adapter.count).first { periods.adapter.getItem(it) == main.getString(R.string.keep_back_issues, 1) }
        // performItemClick needs the row's view, so one is built from the adapter; the index
        // serves as both the position and the id.
        periods.performItemClick(periods.adapter.getView(one, null, periods), one, one.toLong())

        // The finally block removes the preference even when an assertion throws; a cleanup
        // setting left behind would delete issues that later tests store.
        try {
            // Cleanup runs after the choice is made, so the removal is waited for rather than
            // expected at once.
            assertTrue(runUntil { AppRoot.getInstance().getMedia().findByIssueId("clup2026121100000000001001") == null })
            // Checked once, after the older issue is gone: the newer one must still be in the
            // media list.
            assertNotNull(AppRoot.getInstance().getMedia().findByIssueId("clup2026121300000000001001"))
        } finally {
            // The setting goes back to none (the app root and its settings outlive the test).
            AppRoot.getInstance().getUserSettings().prefs.edit().remove("auto_cleanup").commit()
        }
    }

    /**
     * Edit mode: the My Library tab opens the full bookshelf (this build skips the library's hub page); Edit in its menu
     * shows the selection toolbar, and a tap then selects a tile instead of opening it; Select all selects every tile,
     * Cancel leaves edit mode with none selected.
     */
    @Test
    fun editModeFromTheMenuSelectsByTap() {
        val main = launchLauncher() as Main
        // Stored only if missing, because this test and longClickStartsSelection share the same
        // two issues.
        storeSelectionIssues()
        val shelf = openMyLibraryTab(main, "Edit Mode Weekly")
        val actions = shelf.requireView().findViewById<View>(R.id.toolbar)
        // Before Edit the toolbar is hidden; its visibility is how the tests tell that edit mode
        // is on.
        assertEquals(View.GONE, actions.visibility)
        chooseFromMenu(shelf, main.getString(R.string.edit))
        assertEquals(View.VISIBLE, actions.visibility)

        // In edit mode this tap must select the tile; the check below ensures it did not open the
        // reader.
        tile(shelf.view, "Edit Mode Daily")!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // No recorded activity start means the tap did not open the issue.
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(selected(shelf, "Edit Mode Daily"))
        assertFalse(selected(shelf, "Edit Mode Weekly"))
        // Select all must also mark the tile that was not yet selected.
        shelf.requireView().findViewById<View>(R.id.select_all).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(selected(shelf, "Edit Mode Daily") && selected(shelf, "Edit Mode Weekly"))

        // clear_selection is the toolbar's Cancel: it both empties the selection and ends edit
        // mode.
        shelf.requireView().findViewById<View>(R.id.clear_selection).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(View.GONE, actions.visibility)
        assertFalse(selected(shelf, "Edit Mode Daily") || selected(shelf, "Edit Mode Weekly"))
    }

    /** A long click starts selection as Edit does: a tap then adds a tile, and a second long click takes its tile off. */
    @Test
    fun longClickStartsSelection() {
        val main = launchLauncher() as Main
        storeSelectionIssues()
        val shelf = openMyLibraryTab(main, "Edit Mode Weekly")

        // performLongClick returns true only when a listener consumed the long click, so this
        // asserts that the tile handles it.
        assertTrue(tile(shelf.view, "Edit Mode Daily")!!.performLongClick())
        // After the long click, a plain tap on another tile adds it to the selection instead of
        // opening it.
        tile(shelf.view, "Edit Mode Weekly")!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(selected(shelf, "Edit Mode Daily") && selected(shelf, "Edit Mode Weekly"))
        // Selection started by a long click shows the same toolbar that Edit shows.
        assertEquals(View.VISIBLE, shelf.requireView().findViewById<View>(R.id.toolbar).visibility)

        // A second long click on a selected tile removes that tile from the selection, and the
        // other tile stays selected.
        assertTrue(tile(shelf.view, "Edit Mode Daily")!!.performLongClick())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(selected(shelf, "Edit Mode Daily"))
        assertTrue(selected(shelf, "Edit Mode Weekly"))
    }

    /** The two issues the selection tests select, stored once (the library outlives the test). */
    private fun storeSelectionIssues() {
        // Only the first id is checked; the two issues are always stored together below, so one
        // present means both are.
        if (AppRoot.getInstance().getMedia().findByIssueId("edit2026121300000000001001") != null) return
        storeIssue("edit2026121300000000001001", "Edit Mode Daily")
        storeIssue("edit2026121300000000001002", "Edit Mode Weekly")
    }

    /** Opens the full bookshelf's menu and taps the item of that title. */
    private fun chooseFromMenu(shelf: Fragment, title: String) {
        // The menu button opens a popup window; Robolectric's application shadow records the
        // latest one, which the next line reads.
        shelf.requireView().findViewById<View>(R.id.menu).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // Items are matched by the MenuItem2 title; first throws NoSuchElementException when no
        // item has that title.
        val item = (0 until menu.count).first { (menu.adapter.getItem(it) as MenuItem2).title == title }
        // The click goes to the row view that the adapter builds, so the tap acts through that
        // view's own click handling rather than the list's item click.
        menu.adapter.getView(item, null, menu).performClick()
        // Lets the menu's action run before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** Taps the My Library tab, as the user does, and scrolls the full bookshelf it opens to the issue's tile. */
    private fun openMyLibraryTab(main: Main, title: String): OemMyLibrarySeeAllFragment {
        // The tap goes to the tab's root_view rather than to the tab itself.
        main.findViewById<View>(R.id.tab_my_library).findViewById<View>(R.id.root_view).performClick()
        val router = main.getRouter()!!
        // Waits until the tab's navigation has put the full bookshelf on top of the router.
        assertTrue(runUntil { router.childFragmentManager.fragments.lastOrNull() is OemMyLibrarySeeAllFragment })
        val shelf = router.childFragmentManager.fragments.last() as OemMyLibrarySeeAllFragment
        scrollTo(shelf, title)
        return shelf
    }

    /** Scrolls the full bookshelf to the issue's tile, as the user does (the other job tests' issues come first in the shared library). */
    private fun scrollTo(shelf: Fragment, title: String) {
        val list = shelf.requireView().findViewById<RecyclerView>(R.id.downloads_recycler_view)
        // Read again on each call because the adapter's items change while the library loads; it
        // is -1 until the title appears.
        fun position() = (list.adapter as DownloadedItemsAdapter).items.indexOfFirst { it.title == title }
        assertTrue(runUntil { position() >= 0 })
        // scrollToPosition only asks the layout manager to scroll; the tile exists once the next
        // layout binds it, hence the wait that follows.
        list.scrollToPosition(position())
        // Fails the test if the tile is never bound, which keeps later !! lookups from failing
        // less clearly.
        assertTrue(runUntil { tile(shelf.view, title) != null })
    }

    /** Whether the tile shows its issue as selected (its cover tinted). */
    private fun selected(shelf: Fragment, title: String) = tile(shelf.view, title)!!.findViewById<ImageView>(R.id.thumbnail).colorFilter != null
}

