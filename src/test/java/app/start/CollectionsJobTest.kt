package app.start

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.CollectionRequests
import app.collections.BookmarkEditDialog
import app.config.AppConfig
import app.di5.AppRoot
import app.social.CollectionRepository
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.collection.fragment.OemVideosFragment
import com.evsanor.pressreader.android.oem.collection.fragment.QuareToFragment
import com.evsanor.pressreader.android.oem.collections.view.CollectionsFragment
import com.evsanor.theborneopost.android.R
import feeditems.LoadingItem
import feeditems.ProgressItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J4 Collections, from the start: the home's stories section opens the account's collections, and the one
 *  tapped opens as an article list of the items the server holds in it, paged to the server's last page, the
 *  loading row gone. An article's bookmark dialog creates a collection that holds the article and deletes it. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CollectionsJobTest {
    @Test
    fun tappedCollectionListsItsServedItems() {
        val main = launchLauncher() as Main
        runUntil { AppRoot.getInstance().appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.HomeFeed }
        AppRoot.getInstance().navigation.showHome(main.getRouter())
        val shown = { text: String -> main.window.decorView.findViewsWithText(text).filter { it.isShown } }
        runUntil { shown("Online stories").isNotEmpty() }
        (shown("Online stories").first().parent as View).findViewById<View>(R.id.image).performClick()
        val dialogs = { main.getDialogRouter()!!.childFragmentManager.fragments }
        assertTrue("collections shown", runUntil { dialogs().lastOrNull() is CollectionsFragment && shown("Harbour Picks").isNotEmpty() })
        var row = shown("Harbour Picks").first()
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        assertTrue("collection opened", runUntil { dialogs().lastOrNull() is QuareToFragment })
        val list = { texts(dialogs().last().view) }
        assertTrue("served item shown; on screen: " + list(), runUntil { "Ferry Timetable Changes" in list() })
        // The list asks for pages until the server's empty one: its one item stays one row.
        runUntil { (dialogs().last() as QuareToFragment).juryInvitesSource?.finished == true }
        assertEquals(1, list().count { it == "Ferry Timetable Changes" })
        assertTrue("no loading row left", runUntil { (dialogs().last() as QuareToFragment).adapter!!.items.none { it is LoadingItem || it is ProgressItem } })
    }

    /** With the service's bookmark dialog on, an article's bookmark dialog creates a collection: chosen and saved, the
     *  server holds the article in it; deleted from the dialog (its row's delete, confirmed), it leaves the server's list. */
    @Test
    fun bookmarkDialogCreatesAndDeletesACollection() {
        withBookmarkDialog(launchLauncher() as Main) { createAndDeleteCollection(it) }
    }

    private fun createAndDeleteCollection(bookmark: View) {
        val service = AppRoot.getInstance().serviceManager.getCurrentService()!!
        fun open(): BookmarkEditDialog {
            bookmark.performClick()
            assertTrue("dialog shown", runUntil { (ShadowDialog.getLatestDialog() as? BookmarkEditDialog)?.isShowing == true })
            return ShadowDialog.getLatestDialog() as BookmarkEditDialog
        }
        fun BookmarkEditDialog.row(name: String) = (0 until bookmarksList.childCount).map { bookmarksList.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.label_name)?.text == name }
        val dialog = open()
        assertTrue("collections listed", runUntil { dialog.row("Harbour Picks") != null })
        dialog.window!!.decorView.findViewsWithText("Create new collection").first().performClick()
        dialog.labelName.editText!!.setText("Ferry Reading")
        dialog.createLabelButton.performClick()
        assertTrue("created and listed", runUntil { dialog.row("Ferry Reading") != null })
        dialog.row("Ferry Reading")!!.findViewById<CheckBox>(R.id.selection).performClick()
        dialog.doneButton.performClick()
        assertTrue("dialog closed", runUntil { !dialog.isShowing })
        val articleIn = { CollectionRepository.fetchArticleCollections(service, "a1").blockingGet().asJsonObject
            .getAsJsonArray("collections").map { it.asJsonObject["name"].asString } }
        assertTrue("the server holds the article in it", "Ferry Reading" in articleIn())

        val again = open()
        assertTrue("listed again", runUntil { again.row("Ferry Reading") != null })
        again.row("Ferry Reading")!!.findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("row gone", runUntil { again.row("Ferry Reading") == null })
        val listed = (CollectionRequests.getCollections(service).blockingGet() as JsonArray).map { it.asJsonObject["name"].asString }
        assertTrue("gone from the server's list: $listed", "Ferry Reading" !in listed && "Harbour Picks" in listed)
        assertTrue("nor holds the article", "Ferry Reading" !in articleIn())
    }

    /** A request sent a second time (a retry, a new subscription) goes as the first did: the same create makes a second collection. */
    @Test
    fun createSentAgainCreatesAgain() {
        launchLauncher()
        runUntil { AppRoot.getInstance().serviceManager.getCurrentService() != null }
        val service = AppRoot.getInstance().serviceManager.getCurrentService()!!
        val create = RestRequest(service, "collections/").apply { body = "{\"name\":\"Twice Read\"}" }.post()
        create.blockingGet()
        create.blockingGet()
        val listed = (CollectionRequests.getCollections(service).blockingGet() as JsonArray).map { it.asJsonObject["name"].asString }
        assertEquals(2, listed.count { it == "Twice Read" })
    }

    /** The videos tab (the navigator's entry its tab and the home's videos section take) lists the collection the
     *  client configuration names. */
    @Test
    fun videosTabListsTheServedVideosCollection() {
        val main = launchLauncher() as Main
        runUntil { AppRoot.getInstance().appConfiguration.oemBuildParams.videoCollectionId.isNotEmpty() }
        AppRoot.getInstance().navigation.onFragmentReady(main.getRouter())
        val videos = { main.getRouter()!!.childFragmentManager.fragments.lastOrNull() as? OemVideosFragment }
        assertTrue("videos shown", runUntil { videos() != null })
        assertTrue("served video listed; on screen: " + texts(videos()?.view), runUntil { "Harbour Lights Festival" in texts(videos()?.view) })
    }
}

private fun View.findViewsWithText(text: String): List<View> =
    ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
