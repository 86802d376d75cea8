package app.start

import com.evsanor.pressreader.android.flow.TextViewFeedFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** J11 Read an issue's articles in text view: the reader's text view switch lists the downloaded issue's articles. */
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
        assertTrue(texts(textView).toString(), runUntil { "Ferry Timetable Changes" in texts(textView) })
    }
}
