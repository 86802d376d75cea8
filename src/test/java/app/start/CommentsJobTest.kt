package app.start

import android.view.View
import android.widget.TextView
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.comments.ui.CommentsThreadDialogFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** J15 comments and votes, from the start: in an article's comment thread (the reader's comments tool) the
 *  article's vote and a comment's vote reach the server, which counts them in when the thread is opened again. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CommentsJobTest {
    @Test
    fun votesOnTheArticleAndACommentAreCounted() {
        val main = launchLauncher() as Main
        val tool = openArticleTool(main, R.id.tools_comment_icon)
        var thread = openThread(main, tool)
        val list = thread.commentsList

        // The header's vote down: the served counts and vote are the article's, its comment count stays.
        (list.getChildAt(0).findViewById<View>(R.id.vote_down_image).parent as View).performClick()
        assertTrue("article voted", runUntil { thread.commentsThread.voteDownCount == 1 })
        assertEquals(listOf(-1, 1), thread.commentsThread.run { listOf(userVote, count) })

        // The comment's vote up: its row shows the served count (two before).
        (list.getChildAt(1).findViewById<View>(R.id.vote_up).parent as View).performClick()
        assertTrue("comment voted", runUntil { list.getChildAt(1)?.findViewById<TextView>(R.id.vote_up_count)?.text == "3" })

        // Opened again, the thread as served holds both votes.
        (main.supportFragmentManager.findFragmentByTag("CommentsThreadDialogFragment") as CommentsThreadDialogFragment).dismiss()
        thread = openThread(main, tool)
        assertEquals(listOf(1, -1), thread.commentsThread.run { listOf(voteDownCount, userVote) })
        assertEquals(listOf(3, 1), thread.commentsThread.comments[0].run { listOf(likeVotes, currentVote) })
    }

    /** Taps the comments tool and waits for the thread's rows (the header, then the comments). */
    private fun openThread(main: Main, tool: View): CommentsThreadView {
        tool.performClick()
        var thread: CommentsThreadView? = null
        assertTrue("comments shown", runUntil {
            thread = (main.supportFragmentManager.findFragmentByTag("CommentsThreadDialogFragment") as? CommentsThreadDialogFragment)
                ?.takeIf { it.isAdded && it.dialog?.isShowing == true }?.binding?.secondThread
            (thread?.commentsList?.childCount ?: 0) > 1
        })
        return thread!!
    }
}
