package app.start

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.collections.BookmarkEditDialog
import app.di5.AppRoot
import app.menu.MenuItem2
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.comments.ui.CommentsThreadDialogFragment
import com.evsanor.theborneopost.android.R
import offline.OfflineActionDbAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import theme.ThemeAttrs

/** J11 the reader's tools, from the start: the comments button of an article opens its thread as the server serves it;
 *  the bookmark button saves the article for later; sharing asks to sign in first, and with access offers the
 *  article's direct link to the share sheet, as the more menu's Share does; the font button's panel
 *  keeps a larger text size, which the open article's text takes; offline, the bookmark dialog keeps the chosen collections as an offline action. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ArticleToolsJobTest {
    @Test
    fun commentsOfTheArticleLoad() {
        val main = launchLauncher() as Main
        openArticleTool(main, R.id.tools_comment_icon).performClick()
        val dialog = { main.supportFragmentManager.findFragmentByTag("CommentsThreadDialogFragment") as? CommentsThreadDialogFragment }
        assertTrue("comments shown", runUntil {
            dialog()?.dialog?.window?.decorView?.let { "Good news for the boat owners." in texts(it) } == true
        })
        assertEquals(1, dialog()!!.binding.secondThread.commentsThread.count)
    }

    /** The bookmark tool saves the article for later on the server (its collections) and shows it saved. */
    @Test
    fun bookmarkSavesTheArticle() {
        val main = launchLauncher() as Main
        val bookmark = openArticleTool(main, R.id.tools_bookmark_icon) as ImageView
        val filled = ThemeAttrs.resolveDrawable(bookmark.context, R.attr.icToolbarBookmarkFilled, R.drawable.ic_bookmark_filled)
        bookmark.performClick()
        assertTrue("saved for later", runUntil { shadowOf(bookmark.drawable).createdFromResId == filled })
    }

    /** Sharing needs download access: the device's own account has none, so the share tool asks to sign in. */
    @Test
    fun shareWithoutAccessAsksToSignIn() {
        val main = launchLauncher() as Main
        openArticleTool(main, R.id.tools_share_icon).performClick()
        assertTrue("sign-in shown", runUntil {
            main.getDialogRouter()!!.childFragmentManager.fragments.lastOrNull() is AuthorizationFragment
        })
    }

    /** The share tool of the article opened signed out asks to sign in, and an account whose subscription status grants
     *  free access signs in there; the share tool then asks the server for the article's direct link and offers it to
     *  the system share sheet. The account signs out at the end. */
    @Test
    fun shareWithAccessOffersTheDirectLink() {
        val main = launchLauncher() as Main
        val services = AppRoot.getInstance().serviceManager
        openArticleTool(main, R.id.tools_share_icon).performClick()
        assertTrue("sign-in shown", runUntil {
            main.getDialogRouter()!!.childFragmentManager.fragments.lastOrNull() is AuthorizationFragment
        })
        signInWithFreeAccess(main)

        openArticleTool(main, R.id.tools_share_icon).performClick()
        val shared = sharedIntent(main)
        assertTrue("share sheet started", shared != null)
        assertEquals(Intent.ACTION_SEND, shared!!.action)
        assertTrue(shared!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(services.getCurrentService()!!.applicationUrl + "?article_id=a1"))

        signOutFromMore(main, "open.reader@example.com")
    }

    /** The more menu, headed by the article's headline: its Share hands the system share sheet the article's direct link (its
     *  listener's row is Listen). */
    @Test
    fun moreMenuShareOffersTheDirectLink() {
        val main = launchLauncher() as Main
        val list = openMoreMenu(openArticleTool(main, R.id.tools_more_icon))
        assertEquals("Local Harbour Reopens", list.adapter.getView(0, null, list).findViewById<TextView>(R.id.title).text.toString())
        val share = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem2).title == main.getString(R.string.btn_share) }
        list.performItemClick(list.adapter.getView(share, null, list), share, share.toLong())
        val shared = sharedIntent(main)
        assertTrue("share sheet started", shared != null)
        assertTrue(shared!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("?article_id=a1"))
    }

    /** The font tool opens the text size panel; its larger-size button raises the stored text scale, the bar follows
     *  and the open article's body text grows. */
    @Test
    fun fontPanelKeepsALargerTextSize() {
        val main = launchLauncher() as Main
        val settings = AppRoot.getInstance().userSettings
        val before = settings.textViewScale
        val font = openArticleTool(main, R.id.tools_font_icon)
        val body = shownDetails(main.window.decorView)!!.textView
        val size = body.textSize
        font.performClick()
        var panel: View? = null
        assertTrue("font panel shown", runUntil {
            panel = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            panel?.findViewById<View>(R.id.am_font_increase) != null
        })
        panel!!.findViewById<View>(R.id.am_font_increase).performClick()
        assertEquals(before + 1, settings.textViewScale)
        val bar = panel!!.findViewById<SeekBar>(R.id.am_font_current)
        assertEquals((bar.max + 1) / 2 + before + 1, bar.progress)
        assertTrue("body text enlarged", runUntil { body.textSize > size })
    }

    /** With the service's bookmark dialog on, a bookmark saved while the device has no network is kept as an offline
     *  action: the article and the collections chosen from the list the dialog loaded while online. */
    @Test
    fun offlineBookmarkIsKeptAsAnOfflineAction() {
        val main = launchLauncher() as Main
        withBookmarkDialog(main) { saveBookmarkOffline(main, it) }
    }

    private fun shownDetails(v: View): ArticleDetailsView? = (v as? ArticleDetailsView)?.takeIf { it.isShown }
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shownDetails(g.getChildAt(it)) } }

    private fun saveBookmarkOffline(main: Main, bookmark: View) {
        fun dialogWith(title: String) = runUntil {
            (ShadowDialog.getLatestDialog() as? BookmarkEditDialog)?.takeIf { it.isShowing }?.let { title in texts(it.window!!.decorView) } == true
        }
        bookmark.performClick()
        assertTrue("collections listed online", dialogWith("Harbour Picks"))
        ShadowDialog.getLatestDialog().dismiss()

        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        bookmark.performClick()
        assertTrue("collections listed offline", dialogWith("Harbour Picks"))
        val dialog = ShadowDialog.getLatestDialog() as BookmarkEditDialog
        val list = dialog.bookmarksList
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.label_name)?.text == "Harbour Picks" }
            .findViewById<CheckBox>(R.id.selection).performClick()
        dialog.doneButton.performClick()
        assertTrue("dialog closed", runUntil { !dialog.isShowing })

        val stored = OfflineActionDbAdapter.getAction(AppRoot.getInstance().serviceManager.getCurrentService(),
            actions.ArticleCollectionAction().apply { actionOnItem = "a1" })
        assertEquals(setOf("readlater", "c1"), stored!!.data["collections"].asString.split(",").toSet())
    }
}
