package app.start

import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import app.di5.AppRoot
import app.collections.BookmarkEditDialog
import android.widget.CheckBox
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import com.evsanor.pressreader.android.CalriLor
import com.evsanor.pressreader.android.ArticleImageGalleryFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.calrilor.SinglePageCalriLor
import com.evsanor.pressreader.android.calrilor.DoublePageCalriLor
import databinding.GalleryBinding
import androidx.recyclerview.widget.RecyclerView
import app.toc.TocPopup
import app.menu.MenuItem2
import android.widget.ListView
import com.evsanor.pressreader.android.flow.TextViewFeedFragment
import com.evsanor.pressreader.android.pageslider.PageSliderPageView
import android.view.View
import android.view.ViewGroup
import com.evsanor.theborneopost.android.R
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** J11 Read articles in text view, from the start: an article link opens the reader on the server's article. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReaderJobTest {
    @Test
    fun articleLinkShowsTitleAndText() {
        val main = launchLauncher() as Main
        main.handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/?article_id=a1")))
        var shown = emptyList<String>()
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end && shown.none { it.contains("Local Harbour Reopens") }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shown = texts(main.window.decorView)
        }
        assertTrue(shown.toString(), shown.contains("Local Harbour Reopens"))
        assertTrue(shown.toString(), shown.any { it.startsWith("The harbour opened again on Saturday after repairs.") })
    }

    /** The reader's favourite button makes the read issue's title a favourite: the catalog's favourites list holds it. */
    @Test
    fun favouriteButtonMarksTheTitleAFavourite() {
        val main = launchLauncher() as Main
        AppRoot.getInstance().navigation.openCatalog(main.getRouter())
        assertTrue(runUntil { texts(main.window.decorView).contains("Market Weekly") })
        val item = libraryIssue("mw022026121300000000001001", "mw02")

        val reader = startReader(item)
        assertTrue(runUntil { reader.favoriteButton.hasOnClickListeners() })
        reader.favoriteButton.performClick()
        fun favourites() = AppRoot.getInstance().getNewspaperProvider()
            .getNewspapers(NewspaperFilter(NewspaperFilter.ViewMode.Favorites)).blockingGet().map { it.cid }
        assertTrue(favourites().toString(), runUntil { "mw02" in favourites() })
    }

    /** On a tablet-sized screen a downloaded library issue opens in the reader as double pages: its first spread shows page 1's image on its right half. */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land-mdpi")
    fun tabletShowsTheIssuesFirstSpread() {
        launchLauncher()
        val item = libraryIssue("abcd2026121300000000010001", "Spread Job Daily", 3)
        val reader = startReader(item)
        val pages = reader.renderView as DoublePageCalriLor
        assertTrue(runUntil { pages.currentSpread.rightHalf.hasArticle() })
        assertEquals("A1", pages.currentSpread.rightHalf.page?.pageLabel)
    }

    /** A downloaded library issue opens in the reader on its first page: the page view shows page 1's image. */
    @Test
    fun libraryIssueOpensOnItsFirstPage() {
        launchLauncher()
        // Its layout part downloaded: two pages and their images.
        val item = libraryIssue("abcd2026121300000000003001", "Pages Job Daily", 2)

        val reader = openReader(item)
        val pages = reader.renderView as SinglePageCalriLor
        assertEquals("A1", reader.currentPage().pageLabel)
        assertEquals("A1", pages.currentPageBox.page.page?.pageLabel)
    }

    /** An issue opened in the reader loads its title's custom analytics profiles from the server: the issue's list and each profile, with its issue.open address, are stored. */
    @Test
    fun openedIssueLoadsItsAnalyticProfiles() {
        launchLauncher()
        val item = libraryIssue("lc012026121100000000001001", "lc01")

        val reader = startReader(item)
        val stored = reader.articleAnalyticsTracker.trackerProvider
        assertTrue(runUntil { stored.profileStore.get("p1")?.config?.events?.get("issue.open")?.contains("analytics/ping?tracker=") == true })
        assertEquals(listOf("p1"), stored.issueStore.get("lc01/20261211")!!.map { it.id })
    }

    /** A tap on a page's image gallery region in the reader opens the gallery over the pages, paging through the region's images. */
    @Test
    fun pageGalleryTapOpensItsImages() {
        val reader = tapPageMedia("abcd2026121300000000004001", "Gallery Job Daily",
            "{\"page_number\":1,\"layout_rect\":\"40 60 480 270\",\"media_type\":1,\"gallery_links\":[\"g/1.jpg\",\"g/2.jpg\"]}")
        assertTrue(runUntil { (reader.routerFragment.topFragment as? ArticleImageGalleryFragment)?.view?.isShown == true })
        val gallery = reader.routerFragment.topFragment as ArticleImageGalleryFragment
        assertTrue(runUntil { (gallery.binding as GalleryBinding).pager.adapter?.count == 2 })
    }

    /** A quick swipe from right to left over the reader's first page turns to the next page; the toolbar's page text and the page slider's current page follow it. */
    @Test
    fun swipeTurnsToTheNextPage() {
        launchLauncher()
        val item = libraryIssue("abcd2026121300000000006001", "Swipe Job Daily", 2)
        val reader = openReader(item)
        listOf(650f, 600f, 520f, 450f).forEachIndexed { i, x ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 3) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            reader.renderView.dispatchTouchEvent(MotionEvent.obtain(0, 15L * i, action, x, 500f, 0))
        }
        assertTrue(runUntil { reader.currentPage()?.pageLabel == "A2" })
        assertTrue(reader.topPanel.positionView.text.toString(),
            reader.topPanel.positionView.text.endsWith(reader.getString(R.string.title_page).format(2, 2)))
        assertEquals("A2", reader.pageController.resolveCurrentPage()?.pageLabel)
    }

    /** The text view's contents list the issue's sections; a tap on one turns the text view to that section's page. */
    @Test
    fun contentsTurnTheTextViewToASectionsPage() {
        launchLauncher()
        val item = libraryIssue("abcd2026121300000000007001", "Contents Job Daily", 2, "Ferry Timetable Changes", "Harbour Lights Return")
        val reader = openReader(item)
        reader.topPanel.switchToSfButton.performClick()
        assertTrue(runUntil { "Harbour Lights Return" in texts(reader.routerFragment.topFragment?.view) })
        val textView = reader.routerFragment.topFragment as TextViewFeedFragment
        textView.tocButton.performClick()
        val contents = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as TocPopup
        val rows = contents.contentView.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(runUntil { rows.childCount == 2 })
        rows.getChildAt(1).performClick()
        assertTrue(runUntil { !contents.isShowing })
        assertTrue(textView.toolbarCurrentPosition.text.toString(),
            textView.toolbarCurrentPosition.text.endsWith(textView.getString(R.string.title_page).format(2, 2)))
    }

    /** A query searched from the reader's toolbar is marked on the page where the issue's word index has its word. */
    @Test
    fun toolbarSearchMarksTheWordOnThePage() {
        launchLauncher()
        val item = libraryIssue("abcd2026121300000000009001", "Words Job Daily", 1, "Harbour Lights Return")
        // The issue's word index as the download stores it: each page's words and their rects.
        ZipOutputStream(File(item.getStorageDir(true), "index").outputStream()).use {
            it.putNextEntry(ZipEntry("${item.issueId}_p1.words.xml"))
            it.write(("<words><word text=\"Harbour\"><rect x=\"40\" y=\"60\" w=\"200\" h=\"30\"/></word>" +
                "<word text=\"Lights\"><rect x=\"250\" y=\"60\" w=\"150\" h=\"30\"/></word></words>").toByteArray())
        }
        val reader = openReader(item)
        val pages = reader.renderView as SinglePageCalriLor
        reader.topPanel.searchView.setQuery("harbour", true)
        val canvas = Canvas(Bitmap.createBitmap(pages.width, pages.height, Bitmap.Config.ARGB_8888))
        assertTrue(runUntil { pages.draw(canvas); pages.currentPageBox.page.searchCache?.pageRects?.map { it.left to it.top } == listOf(40f to 60f) })
    }

    /** A long press on an article on the page opens it over the pages: its title and text show. */
    @Test
    fun longPressOnAnArticleOpensIt() {
        launchLauncher()
        val item = libraryIssue("abcd2026121300000000008001", "Press Job Daily", 1, "Tide Tables Printed")
        val reader = openReader(item)
        pressAt(reader, pagePoint(reader), 1000)
        assertTrue(runUntil { "Tide Tables Printed: the article's text." in texts(reader.routerFragment.topFragment?.view) })
    }

    /** The reader's page slider lists the issue's pages once its layout is loaded; a tap on a page's thumbnail turns the reader to that page. */
    @Test
    fun pageSliderTapTurnsToThatPage() {
        launchLauncher()
        val item = libraryIssue("abcd2026121300000000011001", "Slider Job Daily", 3)
        val reader = openReader(item)
        fun thumbnails(v: View): List<PageSliderPageView> =
            if (v is PageSliderPageView) listOfNotNull(v.takeIf { it.page != null })
            else (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { thumbnails((v as ViewGroup).getChildAt(it)) }
        assertTrue(runUntil { reader.pageSliderView.isShown && thumbnails(reader.pageSliderView).size == 3 })
        assertEquals(listOf("A1", "A2", "A3"), thumbnails(reader.pageSliderView).map { it.page.pageLabel })
        thumbnails(reader.pageSliderView).last().performClick()
        assertTrue(runUntil { reader.currentPage()?.pageLabel == "A3" })
        assertEquals("A3", (reader.renderView as SinglePageCalriLor).currentPageBox.page.page?.pageLabel)
    }

    /** A single tap on an article's region hides the reader's controls (toolbar and page slider), and the next one shows them again: the article body is no tap region of the page. */
    @Test
    fun singleTapOnAnArticleTogglesTheControls() {
        launchLauncher()
        val item = libraryIssue("abcd2026121300000000012001", "Tap Job Daily", 1, "Tide Tables Printed")
        val reader = openReader(item)
        assertTrue(runUntil { reader.pageSliderView.isShown })
        pressAt(reader, pagePoint(reader), 50)
        assertTrue(!reader.topPanel.topView.isShown && !reader.pageSliderView.isShown)
        pressAt(reader, pagePoint(reader), 50)
        assertTrue(reader.topPanel.topView.isShown && reader.pageSliderView.isShown)
    }

    /** A tap on a link region of the reader's page opens the link's address in the browser. */
    @Test
    fun linkRegionTapOpensItsAddress() {
        launchLauncher()
        val item = libraryIssue("abcd2026121300000000031001", "Link Job Daily", 1,
            pageXml = { "<link type=\"Hyperlink\" target=\"www.example.org/tides\"><rect>40 60 480 270</rect></link>" })
        val reader = openReader(item)
        pressAt(reader, pagePoint(reader), 50)
        val opened = runUntil { shadowOf(reader).peekNextStartedActivity() != null }
        val intent = shadowOf(reader).nextStartedActivity
        assertTrue(opened && intent.action == Intent.ACTION_VIEW)
        assertEquals("http://www.example.org/tides", intent.dataString)
    }

    /** An article's next block turns the reader to the page of the article it continues in; an article's block naming a page turns to that page. */
    @Test
    fun nextAndPageBlocksTurnToTheirPages() {
        launchLauncher()
        val next = UUID.nameUUIDFromBytes("Ferry Timetable Continued".toByteArray())
        val item = libraryIssue("abcd2026121300000000032001", "Jump Job Daily", 2, "Ferry Timetable Changes", "Ferry Timetable Continued",
            articleXml = { n -> if (n == 1) "<toCrossLinkArticle AID=\"$next\"><rect>40 60 480 270</rect></toCrossLinkArticle>"
                else "<toCrossLinkPage PageNo=\"1\"><rect>40 60 480 270</rect></toCrossLinkPage>" })
        val reader = openReader(item)
        pressAt(reader, pagePoint(reader), 50)
        assertTrue(runUntil { reader.currentPage()?.pageLabel == "A2" })
        pressAt(reader, pagePoint(reader), 50)
        assertTrue(runUntil { reader.currentPage()?.pageLabel == "A1" })
    }

    /** With no article open, the toolbar's bookmark saves the reader's current page to a collection: the dialog lists
     *  the server's collections, and once one is ticked and saved, the issue's page sets as the server lists them hold
     *  the page in it (and in read later, as a new bookmark is). The issue is the app's own service's (its name is
     *  empty), as downloaded issues name it. */
    @Test
    fun bookmarkSavesThePageToACollection() {
        val reader = openPageSetIssue("abcd2026121300000000013001")
        bookmarkPage(reader, "Harbour Picks")
        assertTrue("page saved", runUntil { reader.libraryItem.articleIndex?.findPageSet(setOf(1))?.collectionIds == setOf("readlater", "c1") })
    }

    /** Bookmarking a saved page again updates the page set the server keeps for it (by the id the server gave it): its
     *  collections, as the issue's page sets are listed again, become the new choice. */
    @Test
    fun bookmarkingASavedPageChangesItsCollections() {
        val reader = openPageSetIssue("abcd2026121300000000014001")
        bookmarkPage(reader, "Harbour Picks")
        assertTrue("page saved", runUntil { reader.libraryItem.articleIndex?.findPageSet(setOf(1)) != null })
        bookmarkPage(reader, "Read later", "Harbour Picks")
        reader.libraryItem.articleIndex!!.loadPageSets(null)
        assertTrue("collections changed", runUntil { reader.libraryItem.articleIndex?.findPageSet(setOf(1))?.collectionIds == setOf("c1") })
    }

    /** J16 the reader's share button: its popup's Share row offers the page's article by the direct link the server
     *  serves for it to the system share sheet. */
    @Test
    fun toolbarShareOffersTheArticlesDirectLink() {
        val reader = openPageSetIssue("abcd2026121300000000015001")
        reader.topPanel.shareButton.performClick()
        assertTrue("popup shown", runUntil { reader.smartPopup?.isShowing == true })
        val list = reader.smartPopup!!.contentView as ListView
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? MenuItem2)?.title == "Share" }
        list.performItemClick(null, row, 0)
        val shared = sharedIntent(reader)
        assertTrue("share sheet started", shared != null)
        val link = AppRoot.getInstance().serviceManager.getCurrentService()!!.applicationUrl + "?article_id=a1"
        assertTrue(shared!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(link))
    }

    /** A one-page library issue of the app's own service (whose name is empty, as its downloaded issues name it), open in the reader. */
    private fun openPageSetIssue(issueId: String): CalriLor {
        launchLauncher()
        val services = AppRoot.getInstance().serviceManager
        assertTrue("service registered", runUntil { services.getCurrentService() != null })
        return openReader(libraryIssue(issueId, "Page Set Daily", 1, "Boats Counted").apply { serviceName = services.getCurrentService()!!.name })
    }

    /** The reader's toolbar bookmark with no article open: its dialog's collections named are toggled, and it saves. */
    private fun bookmarkPage(reader: CalriLor, vararg toggled: String) {
        reader.topPanel.bookmarkButton.performClick()
        assertTrue("collections listed", runUntil {
            (ShadowDialog.getLatestDialog() as? BookmarkEditDialog)?.takeIf { it.isShowing }?.let { "Harbour Picks" in texts(it.window!!.decorView) } == true
        })
        val dialog = ShadowDialog.getLatestDialog() as BookmarkEditDialog
        val rows = (0 until dialog.bookmarksList.childCount).map { dialog.bookmarksList.getChildAt(it) }
        toggled.forEach { name -> rows.first { it.findViewById<TextView>(R.id.label_name)?.text == name }.findViewById<CheckBox>(R.id.selection).performClick() }
        dialog.doneButton.performClick()
        assertTrue("dialog closed", runUntil { !dialog.isShowing })
    }
}
