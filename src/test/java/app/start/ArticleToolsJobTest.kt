package app.start

import android.content.Intent
import android.net.Uri
import android.view.View
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.comments.ui.CommentsThreadDialogFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** J11 the reader's tools, from the start: the comments button of an article opens its thread as the server serves it. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ArticleToolsJobTest {
    /** Opens the article by its link once the service's configuration (comments on) has arrived; gives its tool button. */
    private fun openArticleTool(main: Main, id: Int): View {
        assertTrue("configuration applied", runUntil { AppRoot.getInstance().appConfiguration.featureFlags.isCommentsEnabled })
        main.handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/?article_id=a1")))
        var button: View? = null
        assertTrue("article shown", runUntil {
            button = main.window.decorView.findViewById<View>(id)?.takeIf { it.isShown }
            button != null && "Local Harbour Reopens" in texts(main.window.decorView)
        })
        return button!!
    }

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
}
