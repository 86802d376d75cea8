package app.start

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.di5.AppRoot
import com.evsanor.pressreader.android.ArticleImageGalleryFragment
import com.evsanor.pressreader.android.CalriLor
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.calrilor.SinglePageCalriLor
import databinding.GalleryBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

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

        val reader = Robolectric.buildActivity(CalriLor::class.java, AppRoot.getInstance().navigation.getReaderIntent(item)).setup().get()
        assertTrue(runUntil { reader.favoriteButton.hasOnClickListeners() })
        reader.favoriteButton.performClick()
        fun favourites() = AppRoot.getInstance().getNewspaperProvider()
            .getNewspapers(NewspaperFilter(NewspaperFilter.ViewMode.Favorites)).blockingGet().map { it.cid }
        assertTrue(favourites().toString(), runUntil { "mw02" in favourites() })
    }

    /** A downloaded library issue opens in the reader on its first page: the page view shows page 1's image. */
    @Test
    fun libraryIssueOpensOnItsFirstPage() {
        launchLauncher()
        // Its layout part downloaded: two pages and their images.
        val item = libraryIssue("abcd2026121300000000003001", "Pages Job Daily", 2)

        val reader = Robolectric.buildActivity(CalriLor::class.java, AppRoot.getInstance().navigation.getReaderIntent(item)).setup().get()
        val pages = reader.renderView as SinglePageCalriLor
        assertTrue(runUntil { pages.currentPageBox.page.hasArticle() })
        assertEquals("A1", reader.currentPage().pageLabel)
        assertEquals("A1", pages.currentPageBox.page.page?.pageLabel)
    }

    /** An issue opened in the reader loads its title's custom analytics profiles from the server: the issue's list and each profile, with its issue.open address, are stored. */
    @Test
    fun openedIssueLoadsItsAnalyticProfiles() {
        launchLauncher()
        val item = libraryIssue("lc012026121100000000001001", "lc01")

        val reader = Robolectric.buildActivity(CalriLor::class.java, AppRoot.getInstance().navigation.getReaderIntent(item)).setup().get()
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
}
