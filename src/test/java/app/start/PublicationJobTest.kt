/*
 * Opens a title's page from the catalog and checks what it does: the issue it loads, the
 * calendar's order of a picked date, tiles that order or download an issue, the supplements tab,
 * the back arrow and the follow button. tapTitle opens the catalog, waits for the title's text,
 * climbs to its thumbnail and clicks it, and returns a lookup that finds the open page anew each
 * time it is called. poll runs the main looper in half-second steps until a condition holds or
 * twenty seconds pass, because the page loads from the server. Issues stored in My Library outlive
 * a test in the app's shared state, so the tests that store one remove it again.
 */
package app.start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.catalog3.CatalogManager
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.calendar.popup.CalendarPopup
import com.evsanor.pressreader.android.view.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

/** J5 to J7: a tap on a title in the catalog hands on to that title's page (its details and issues, loaded from the server). */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PublicationJobTest {
    /**
     * A depth-first search for a text view whose text matches exactly and case-sensitively; unlike
     * a shown-only search, it also finds hidden views.
     */
    private fun find(v: View?, text: String): TextView? = when (v) {
        is TextView -> v.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * Collects a fragment and all its descendants; only added fragments have their child manager
     * read, since one not yet attached has no child manager to give.
     */
    private fun all(f: Fragment): List<Fragment> =
        listOf(f) + (if (f.isAdded) f.childFragmentManager.fragments.flatMap { all(it) } else emptyList())

    /**
     * poll returns without failing when time runs out, so the caller's own assertion reports what
     * is missing.
     */
    private fun poll(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && !until()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // idleFor only moves the main looper's clock, so this short real sleep gives work on
            // other threads wall-clock time to finish.
            Thread.sleep(100)
        }
    }

    /** Opens the catalog and taps the title's thumbnail; gives the title page shown, once there is one. */
    private fun tapTitle(main: Main, name: String): () -> PublicationDetailsFragment? {
        AppRoot.getInstance().navigation.openCatalog(main.getRouter())
        var title: TextView? = null
        poll { title = find(main.window.decorView, name); title != null }
        var cell: View? = title
        // Climbs the parents until the ThumbnailView around the title; the result is null when no
        // such ancestor exists.
        while (cell != null && cell !is ThumbnailView) cell = cell.parent as? View
        assertNotNull("no thumbnail holds the title", cell)
        cell!!.performClick()
        // A lookup is returned because the page is created after the click; requiring a view skips
        // a page whose view has already been destroyed.
        return { main.supportFragmentManager.fragments.flatMap { all(it) }
            .filterIsInstance<PublicationDetailsFragment>().firstOrNull { it.view != null } }
    }

    @Test
    fun tapOnTitleOpensItsPage() {
        val main = launchLauncher() as Main
        val details = tapTitle(main, "Market Weekly")
        poll { details()?.viewModel?.currentNewspaper?.value != null }
        assertEquals("mw02", details()?.viewModel?.currentNewspaper?.value?.cid)
        // Fragments are counted at every level, so a second page opened by the same tap would make
        // the count 2.
        assertEquals("one page after one tap", 1, main.supportFragmentManager.fragments.flatMap { all(it) }.count { it is PublicationDetailsFragment })
    }

    /** J5 to J7 by date: the calendar on a title's page offers the served issue dates; a picked date orders that issue into My Library. */
    @Test
    fun calendarOnTitlePageOrdersThePickedIssue() {
        val main = launchLauncher() as Main
        val details = tapTitle(main, "The Local Courier")
        // The more button gets its menu once the title's issues are loaded.
        poll { details()?.toolbarMoreButton?.hasOnClickListeners() == true }
        val page = details()!!
        assertTrue("the more button opens the menu", page.toolbarMoreButton!!.performClick())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The first menu item is the one that opens the calendar, as the popup check below
        // requires.
        assertTrue("menu shown", page.scope!!.performItemClick(0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // Robolectric's shadow application records the latest popup window shown, which is how the
        // calendar is reached.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("calendar shown: $popup", popup is CalendarPopup && popup.isShowing)
        val calendar = popup.contentView as CalendarView
        // The served dates of lc01 are 11, 12 and 13 December 2026: only those days can be picked.
        fun day(n: String) = find(calendar, n)
        // The enabled days come from the server, so the check waits until a served day can be
        // picked.
        poll { day("12")?.isEnabled == true }
        // The message is the calendar's title text, so a failure also shows which month is on
        // display; the days on either side of the served ones stay disabled.
        assertEquals(calendar.pickerView?.titleView?.text.toString(), listOf(false, true, true, true, false),
            listOf("10", "11", "12", "13", "14").map { day(it)?.isEnabled })
        day("12")!!.performClick()

        // A fixed pattern and Locale.US keep the parse independent of the device locale; the
        // stored item is found by issue id and this date.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-12-12")!!
        val library = AppRoot.getInstance().getMedia()
        poll { library.findByIssueIdAndDate("lc01", date) != null }
        // A positive rowId means the item was written to the database, not only held in memory.
        assertTrue("the picked issue is stored in My Library", library.findByIssueIdAndDate("lc01", date)!!.rowId > 0)
    }
    /** The library outlives the test: lc01's 11 December issue leaves it again (OrderJobTest orders that one). */
    private fun forgetLc01OfThe11th() {
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-12-11")!!
        // Nothing is done when the issue is not in the library; otherwise the item is deleted from
        // the database and removed from the in-memory list.
        val item = AppRoot.getInstance().getMedia().findByIssueIdAndDate("lc01", date) ?: return
        mylibrary.MyLibraryItemDbAdapter.delete(item)
        AppRoot.getInstance().getMedia().removeItem(item, false)
    }

    /**
     * Climbs from the text to the ThumbnailView tile that holds it, as tapTitle does.
     */
    private fun tile(v: View?, text: String): View? {
        var cell: View? = find(v, text)
        while (cell != null && cell !is ThumbnailView) cell = cell.parent as? View
        return cell
    }

    /** An older issue's tile on a title's page opens that issue: its page orders it into My Library. */
    @Test
    fun tapOnAnOlderIssueOrdersIt() = tapOnLc01OfThe11thStoresIt { it }

    /** The download mark on an issue's tile downloads that issue into My Library. */
    @Test
    fun downloadMarkOnAnIssueStoresIt() = tapOnLc01OfThe11thStoresIt { tile ->
        tile.findViewById<View>(com.evsanor.theborneopost.android.R.id.item_state).also { assertTrue("the mark takes taps", it.hasOnClickListeners()) }
    }

    /** Taps what [target] picks of the 11 December tile on The Local Courier's page; that issue is then in My Library. */
    private fun tapOnLc01OfThe11thStoresIt(target: (View) -> View) {
        val main = launchLauncher() as Main
        val details = tapTitle(main, "The Local Courier")
        // Issue tiles are found by their date label as the page formats it.
        poll { tile(details()?.view, "Dec 11, 2026") != null }
        target(tile(details()!!.view, "Dec 11, 2026")!!).performClick()
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-12-11")!!
        val library = AppRoot.getInstance().getMedia()
        poll { library.findByIssueIdAndDate("lc01", date) != null }
        // The finally removes the issue even when the assertion fails, so the library is clean for
        // the next test.
        try {
            assertNotNull("the issue is stored in My Library", library.findByIssueIdAndDate("lc01", date))
        } finally {
            forgetLc01OfThe11th()
        }
    }

    /** A title's supplements tab lists only its own supplements; a supplement's tile opens that supplement's page. */
    @Test
    fun supplementsTabListsTheTitlesSupplements() {
        val main = launchLauncher() as Main
        val details = tapTitle(main, "The Local Courier")
        // The check waits for both the loaded supplements and their rendered tile, since the tile
        // appears after the state.
        poll { details()?.viewModel?.supplementsState?.value != null && tile(details()?.view, "The Local Courier Weekend") != null }
        val page = details()!!
        assertEquals(listOf("lc01s"), page.viewModel.supplementsState.value!!.map { it.newspaper.cid })
        assertEquals(2, page.tabLayout!!.tabCount)
        tile(page.view, "The Local Courier Weekend")!!.performClick()
        fun pages() = main.supportFragmentManager.fragments.flatMap { all(it) }.filterIsInstance<PublicationDetailsFragment>()
        // The supplement's page is recognised by the cid it was opened with in its arguments.
        poll { pages().any { it.arguments?.getString("new_order_cid") == "lc01s" } }
        assertTrue("the supplement's page is open", pages().any { it.arguments?.getString("new_order_cid") == "lc01s" })
    }

    /** The toolbar's back arrow closes the title's page. */
    @Test
    fun backArrowClosesTheTitlePage() {
        val main = launchLauncher() as Main
        val details = tapTitle(main, "The Local Courier")
        poll { details()?.viewModel?.currentNewspaper?.value != null }
        val toolbar = details()!!.requireView().findViewById<ViewGroup>(com.evsanor.theborneopost.android.R.id.publication_details_toolbar)
        // The back arrow is picked as the first ImageButton without an id among the toolbar's
        // direct children.
        val back = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton && it.id == View.NO_ID }
        back.performClick()
        // details() turns null once no title page with a view remains.
        poll { details() == null }
        assertEquals(null, details())
    }

    /** The follow button on a title's page makes the title a favourite, which the page shows again when it is opened again; a tap there unfollows it. */
    @Test
    fun followButtonFollowsAndUnfollowsTheTitle() {
        val main = launchLauncher() as Main
        val details = tapTitle(main, "The Local Courier")
        // The follow button is awaited until it is visible, which happens after the page has
        // loaded.
        poll { details()?.followButton?.visibility == View.VISIBLE }
        val follow = details()!!.followButton!!
        assertEquals("the follow button is shown", View.VISIBLE, follow.visibility)
        // Favourites are read from the newspaper provider through its favourites filter, blocking
        // until the answer comes.
        fun favourites() = AppRoot.getInstance().getNewspaperProvider()
            .getNewspapers(com.evsanor.pressreader.android.core.catalog.NewspaperFilter(
                com.evsanor.pressreader.android.core.catalog.NewspaperFilter.ViewMode.Favorites)).blockingGet().map { it.cid }
        follow.performClick()
        // The check waits for both the stored favourite and the button's new label.
        poll { "lc01" in favourites() && follow.text.toString() == "Following" }
        assertEquals("Following", follow.text.toString())
        assertTrue(favourites().toString(), "lc01" in favourites())
        // Once the server has the follow, the catalog loaded again (a refresh) keeps the title followed.
        poll { details()!!.viewModel.publicationLoadingSubscription?.isDisposed == true }
        val service = AppRoot.getInstance().serviceManager.currentService
        // The catalog of the current service is loaded again, and its end is awaited through that
        // service's catalog entry.
        CatalogManager.update(service, true)
        poll { !CatalogManager.catalogs[service.serviceId].loadingCatalog }
        assertTrue(favourites().toString(), "lc01" in favourites())
        // Back, and the same title's page again: it still shows Following, and its button unfollows.
        main.onBackPressed()
        poll { details() == null }
        // A fresh lookup, since the earlier page has been closed.
        val again = tapTitle(main, "The Local Courier")
        poll { again()?.followButton?.text?.toString() == "Following" }
        val unfollow = again()!!.followButton!!
        assertEquals("Following", unfollow.text.toString())
        unfollow.performClick()
        poll { "lc01" !in favourites() && unfollow.text.toString() == "Follow" }
        assertEquals("Follow", unfollow.text.toString())
        assertTrue(favourites().toString(), "lc01" !in favourites())
    }
}
