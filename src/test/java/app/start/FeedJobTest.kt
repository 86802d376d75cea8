/*
 * Robolectric tests of the Home feed. Each test launches Main, waits until the client
 * configuration selects the HomeFeed news-feed API, then shows Home through the app root's
 * navigation. Checks read the window's view tree through the private all walk and this file's
 * findViewsWithText wrapper, and are polled with runUntil. Tests share the server's state, so the
 * story one test publishes may lead the feed in another. The signed-in test signs in first and
 * signs out at its end, so the account does not carry into later tests.
 */
package app.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.collectiondialog.ArticlePreviewState
import app.config.AppConfig
import app.di5.AppRoot
import app.feed.FlowArticleViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.collections.view.CollectionsFragment
import com.evsanor.theborneopost.android.R
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** J3 Home feed, from the start: the Home tab lists the articles of the server's home feed; the publications
 *  section's "See all" opens the publications, the stories section's menu icon the collections; a tap on an article's card asks the device's own account (not
 *  signed in) to sign in before the article opens; signed in with access, the card opens the article and its next and
 *  previous buttons step through the feed. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedJobTest {
    /**
     * Reads the feed's titles, then checks where See all, the stories menu icon and a card tapped
     * while signed out lead.
     */
    @Test
    fun homeShowsServedArticleTitles() {
        // The cast fails the test if the launcher starts anything other than Main.
        val main = launchLauncher() as Main
        // The device registers and the service's client configuration (which turns the home feed on) arrives.
        assertTrue("client configuration applied", runUntil {
            AppRoot.getInstance().appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.HomeFeed
        })
        // Home is shown after the wait, so it opens with the HomeFeed API already in place.
        AppRoot.getInstance().navigation.showHome(main.getRouter())
        // The feed's first served article; the publications section above it keeps the rest below the fold, and its "See
        // all" opens the publications once they came (its row shows their issues).
        val shown = runUntil { texts(main.window.decorView).containsAll(listOf("Local Harbour Reopens", "The Local Courier")) }
        // The failure message lists every text on screen, so a missing title shows what was there
        // instead.
        assertTrue("home feed titles shown; on screen: " + texts(main.window.decorView), shown)
        // A lambda rather than a value, so each call reads the dialog router's current fragments.
        val dialogs = { main.getDialogRouter()!!.childFragmentManager.fragments }
        // Clicks the first visible See all, skipping copies that are laid out but not shown.
        main.window.decorView.findViewsWithText("See all").first { it.isShown }.performClick()
        assertTrue("publications shown", runUntil { dialogs().lastOrNull() is PublicationsHubFragment })
        // The header is the parent of the visible Online stories title, and its image view is the
        // menu icon.
        val storiesHeader = main.window.decorView.findViewsWithText("Online stories").first { it.isShown }.parent as View
        storiesHeader.findViewById<View>(R.id.image).performClick()
        assertTrue("collections shown", runUntil { dialogs().lastOrNull() is CollectionsFragment })
        // The card: the feed row that holds the title.
        var card: View = main.window.decorView.findViewsWithText("Local Harbour Reopens").first { it is TextView && it.isShown }
        // Climbs from the title text to the RecyclerView's direct child, so the click lands on the
        // row itself rather than on the text.
        while (card.parent !is RecyclerView) card = card.parent as View
        card.performClick()
        // Signed out, a card's tap brings up sign-in in the dialog router instead of the article.
        assertTrue("sign-in shown", runUntil { dialogs().lastOrNull() is AuthorizationFragment })
    }

    /**
     * Checks how many issues the publications row holds and in what order.
     */
    @Test
    fun homeShowsTheServedLatestIssues() {
        val main = launchLauncher() as Main
        // The client configuration turns the home feed on, whose first block is the publications row.
        runUntil { AppRoot.getInstance().appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.HomeFeed }
        AppRoot.getInstance().navigation.showHome(main.getRouter())
        // The row holds the latest issues of the hub's titles (lc01, mw02, lc01s), newest first: the
        // server's six issue dates, not the three titles.
        fun row() = all(main.window.decorView).filterIsInstance<PublicationsHomeView>().firstOrNull { it.isShown }
        // The count is six, not three: the adapter holds one item per issue date the server gives,
        // across the titles.
        assertTrue("six latest issues in the row", runUntil { row()?.itemsRecycler?.adapter?.itemCount == 6 })
        // Drops empty texts and keeps the first four, which are the title and date of the two
        // newest issues, Dec 13 before Dec 12.
        assertEquals(listOf("The Local Courier", "Dec 13, 2026", "The Local Courier", "Dec 12, 2026"),
            texts(row()).filter { it.isNotEmpty() }.take(4))
    }

    /** The home's stories are the latest-news feed: a story the newsroom publishes after it has loaded shows once the
     *  user pulls the home down. */
    @Test
    fun pullToRefreshShowsALaterStory() {
        val main = launchLauncher() as Main
        runUntil { AppRoot.getInstance().appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.HomeFeed }
        AppRoot.getInstance().navigation.showHome(main.getRouter())
        // The feed shown and at its end: its last page came (hasMore() is the end flag its paging reads) and no page is on
        // its way (a reload while one is, is not asked again).
        assertTrue(runUntil {
            // The feed is the visible RecyclerView with id recycler_view whose adapter is an
            // ArticlePreviewState; it stays null until laid out.
            val feed = all(main.window.decorView).firstOrNull { it is RecyclerView && it.id == R.id.recycler_view && it.isShown }
                ?.let { (it as RecyclerView).adapter as? ArticlePreviewState }
            // Also waits for the first story's title, so the refresh below starts from a feed that
            // has already shown.
            feed != null && feed.feed.hasMore() && !feed.selectionEnabled && "Local Harbour Reopens" in texts(main.window.decorView)
        })
        (URL(main.getString(R.string.productive_server_path) + "v1/homefeed/items").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("{\"articleId\":\"a3\"}".toByteArray()) }
            // A 200 answer confirms the server took the story before the pull starts.
            assertEquals(200, responseCode)
        }
        val swipe = all(main.window.decorView).filterIsInstance<SwipeRefreshLayout>().first { it.isShown }
        // Every event has time 0 and is aimed at the layout's horizontal centre; only the action
        // and the y position change.
        fun touch(action: Int, y: Float) = swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, swipe.width / 2f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, 10f + it * 80) }
        touch(MotionEvent.ACTION_UP, 810f)
        // Checked right after the release, without polling.
        assertTrue("spinner shown", swipe.isRefreshing)
        // The layout calls its listener when the spinner's move to its place ends; Robolectric's frames carry no drawing
        // time, so the move is dated back by its length and drawn (its last frame, then its end).
        (0 until swipe.childCount).map { swipe.getChildAt(it) }.first { it.animation != null }.animation.run { startTime = -duration }
        // Draws into a throwaway bitmap the size of the layout, since only the animation's
        // progress matters here.
        repeat(2) { swipe.draw(Canvas(Bitmap.createBitmap(swipe.width, swipe.height, Bitmap.Config.ARGB_8888))) }
        assertTrue("published story shown; on screen: " + texts(main.window.decorView),
            runUntil { "Ferry Timetable Extended" in texts(main.window.decorView) && !swipe.isRefreshing })
    }

    /** A signed-in account with access: a card's tap opens its article, whose next and previous buttons step through the
     *  feed's articles. The account signs out at the end. */
    @Test
    fun cardOpensTheArticleAndNextStepsThroughTheFeed() {
        val main = launchLauncher() as Main
        runUntil { AppRoot.getInstance().appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.HomeFeed }
        // Signs in before Home shows, so the cards open articles rather than sign-in.
        signInWithFreeAccess(main)
        AppRoot.getInstance().navigation.showHome(main.getRouter())
        // The feed's first card on screen (a story published by an earlier test may lead the feed).
        fun card() = all(main.window.decorView).firstOrNull { it.isShown && (it.parent as? RecyclerView)?.getChildViewHolder(it) is FlowArticleViewHolder }
        assertTrue("feed shown", runUntil { card() != null })
        // Keeps the card's title, both to match the opened article and to tell the next one apart
        // from it.
        val first = card()!!.findViewById<TextView>(R.id.title).text.toString()
        card()!!.performClick()
        // The article's title on screen: the pager's page that the window shows (its neighbours are laid out beside it).
        fun titleShown() = all(main.window.decorView).firstOrNull {
            // The third parent up must be an ArticleDetailsView. getGlobalVisibleRect returns
            // false for pages laid out off screen, so only the current page's title counts.
            it is TextView && it.id == R.id.title && it.isShown && it.parent.parent.parent is ArticleDetailsView && it.getGlobalVisibleRect(android.graphics.Rect())
        }?.let { (it as TextView).text.toString() }
        // A button counts only while it is shown; otherwise the result is null, and the !! at the
        // call turns that into a failure.
        fun shown(id: Int) = main.window.decorView.findViewById<View>(id)?.takeIf { it.isShown }
        assertTrue("article opened", runUntil { titleShown() == first })
        shown(R.id.btn_next)!!.performClick()
        // Any other non-null title counts as the next article, since a story published earlier can
        // change the feed's order.
        assertTrue("next article", runUntil { titleShown().let { it != null && it != first } })
        shown(R.id.btn_prev)!!.performClick()
        // Previous must return to the first card's article.
        assertTrue("previous article", runUntil { titleShown() == first })
        // Signs out the account signed in above, so later tests start signed out.
        signOutFromMore(main, "open.reader@example.com")
    }

    /**
     * A depth-first walk that lists the view itself, then each child's subtree in order, so
     * callers' firstOrNull finds the first match in tree order.
     */
    private fun all(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}

/**
 * Wraps the platform's findViewsWithText, which fills a list passed in, into a call that returns
 * the list. FIND_VIEWS_WITH_TEXT matches shown text that contains the string, ignoring case.
 */
private fun View.findViewsWithText(text: String): List<View> =
    ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
