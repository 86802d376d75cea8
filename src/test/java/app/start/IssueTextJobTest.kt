/*
 * Opens a generated library issue in the reader and checks the text view reached through the top
 * panel's switch button. Each test builds its own issue with a distinct id through libraryIssue
 * and opens it with openReader. It then taps the switch and waits until the router's top fragment
 * is the text feed. After that, the tests read the visible texts, tap a listed row, or drive the
 * more button's popup and the dialogs it opens.
 */
package app.start

import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import app.menu.MenuItem2
import com.evsanor.pressreader.android.flow.TextViewFeedFragment
import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J11 Read an issue's articles in text view: the reader's text view switch lists the downloaded issue's articles; its more
 *  button offers the font size and the translation; a listed article opens, and its next button shows the next one. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class IssueTextJobTest {
    @Test
    fun textViewSwitchListsTheIssuesArticles() {
        launchLauncher()
        val item = libraryIssue("abcd2026121300000000005001", "Text Job Daily", 1, "Ferry Timetable Changes")
        val reader = openReader(item)

        reader.topPanel.switchToSfButton.performClick()
        assertTrue(runUntil { reader.routerFragment.topFragment is TextViewFeedFragment })
        val textView = reader.routerFragment.topFragment!!.requireView()
        // The message is the list of texts found at the moment of the call. The condition polls
        // until the first article's title is shown.
        assertTrue(texts(textView).toString(), runUntil { "Ferry Timetable Changes" in texts(textView) })
    }

    /** A tap on a listed article opens it over the list; its next button steps to the issue's next article. */
    @Test
    fun listedArticleOpensAndNextStepsToTheNext() {
        launchLauncher()
        val reader = openReader(libraryIssue("abcd2026121300000000005003", "Text Job Daily", 2, "Ferry Timetable Changes", "Second Story"))
        reader.topPanel.switchToSfButton.performClick()
        assertTrue(runUntil { reader.routerFragment.topFragment is TextViewFeedFragment })
        val list = reader.routerFragment.topFragment!!.requireView()
        assertTrue(runUntil { "Ferry Timetable Changes" in texts(list) })
        (ArrayList<View>().also { list.findViewsWithText(it, "Ferry Timetable Changes", View.FIND_VIEWS_WITH_TEXT) }.first().parent as View).performClick()
        fun onScreen(text: String) = runUntil {
            reader.routerFragment.topFragment is ArticleFragment && text in texts(reader.routerFragment.topFragment!!.requireView())
        }
        // This is the a1.txt text that libraryIssue writes: the title followed by ": the article's
        // text."
        assertTrue("article opened", onScreen("Ferry Timetable Changes: the article's text."))
        reader.findViewById<View>(R.id.btn_next).performClick()
        assertTrue("next article", onScreen("Second Story: the article's text."))
    }

    /** The text view's more button offers its tools: the font size opens the text size panel, Translate the languages. */
    @Test
    fun moreOffersFontSizeAndTranslate() {
        launchLauncher()
        // The issue's language, as the library keeps it (its language column).
        val item = libraryIssue("abcd2026121300000000005002", "Text Job Daily", 1, "Ferry Timetable Changes").apply { fallbackName = "en" }
        val reader = openReader(item)
        reader.topPanel.switchToSfButton.performClick()
        assertTrue(runUntil { reader.routerFragment.topFragment is TextViewFeedFragment })
        val more = reader.routerFragment.topFragment!!.requireView().findViewById<View>(R.id.tools_more)
        fun pick(title: String) {
            more.performClick()
            // The popup's content is a ListView of MenuItem2 rows. Its titles must be exactly Font
            // size then Translate every time it opens.
            val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
            val titles = (0 until list.adapter.count).map { (list.adapter.getItem(it) as MenuItem2).title }
            assertEquals(listOf("Font size", "Translate"), titles)
            val i = titles.indexOf(title)
            // performItemClick needs the row view, which is taken from the adapter for position i.
            list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
        }
        pick("Font size")
        assertTrue("font panel shown", runUntil {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.am_font_increase) != null
        })
        // Dismissing the font dialog makes the next getLatestDialog check read the languages
        // dialog instead of this one.
        ShadowDialog.getLatestDialog().dismiss()
        pick("Translate")
        assertTrue("languages offered", runUntil {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.listView?.adapter?.let { l -> (0 until l.count).any { l.getItem(it) == "French" } } == true
        })
    }
}
