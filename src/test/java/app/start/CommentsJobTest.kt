package app.start

import android.view.View
import android.widget.TextView
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.comments.ui.CommentsThreadDialogFragment
import com.evsanor.theborneopost.android.R
import offline.OfflineActionDbAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** J15 comments and votes, from the start: in an article's comment thread (the reader's comments tool) the
 *  article's vote and a comment's vote reach the server, which counts them in when the thread is opened again;
 *  a reply is kept to be sent (nothing in the code sends the kept comments yet). */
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

    /** A reply written in the thread's form by an account with access is added under its comment as not posted yet,
     *  and kept to be sent (an offline action of the article). The account signs out at the end. */
    @Test
    fun aReplyIsListedAndKeptToBeSent() {
        val main = launchLauncher() as Main
        val services = AppRoot.getInstance().serviceManager
        signInFromDialog(main, "open.reader@example.com", "share-links")
        assertTrue("access granted", runUntil { services.getCurrentService()?.isFreeAccess == true })
        val thread = openThread(main, openArticleTool(main, R.id.tools_comment_icon))

        (thread.commentsList.getChildAt(1).findViewById<View>(R.id.reply).parent as View).performClick()
        assertTrue("form shown", runUntil { thread.viewSwitcher.currentView === thread.addCommentView })
        thread.addCommentView.commentText.setText("Moorings are free this week.")
        thread.postButton.performClick()
        assertTrue("reply listed", runUntil { thread.commentsList.childCount == 3 })
        assertTrue(texts(thread.commentsList.getChildAt(2)).containsAll(listOf("@Harbour Reader Moorings are free this week.", "Not posted yet")))
        assertEquals(2, thread.commentsThread.count)

        val kept = OfflineActionDbAdapter.getAction(services.getCurrentService(), actions.CommentAction(0).apply { actionOnItem = "a1" })!!
        assertEquals(listOf("PostComment", "p1", "Moorings are free this week."), listOf("method", "parent_comment_id", "text").map { kept.data[it].asString })

        // Signs out from More (as AccountsJobTest does): the later tests start signed out.
        AppRoot.getInstance().navigation.openMainScreen(main.getRouter())
        assertTrue("More shown", runUntil { main.findViewById<View>(R.id.sign_in_button)?.isShown == true })
        main.findViewById<View>(R.id.sign_in_button).performClick()
        assertTrue("signed out", runUntil { services.getServices().none { it.userName == "open.reader@example.com" } })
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
