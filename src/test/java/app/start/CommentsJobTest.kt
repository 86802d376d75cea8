/*
 * Exercises an article's comment thread from launch. Each test opens the article's comments tool,
 * and openThread waits until the thread dialog shows more than one row; rows are then used by
 * index, row 0 being the article header and later rows comments. Votes and deletions are checked
 * again after the thread dialog is dismissed and reopened, so the values come from a fresh load
 * from the server. Replies are checked in the offline action store by the article's id, and
 * uploads and reports through system properties the local server fills. Tests that sign in sign
 * out at the end, so the next test starts signed out.
 */
package app.start

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di5.AppRoot
import app.ui2.ListPopupDialog
import articles2.VideoAttachment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.comments.ui.CommentsThreadDialogFragment
import com.evsanor.theborneopost.android.R
import offline.OfflineActionDbAdapter
import java.io.ByteArrayInputStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J15 comments and votes, from the start: in an article's comment thread (the reader's comments tool) the
 *  article's vote and a comment's vote reach the server, which counts them in when the thread is opened again;
 *  a reply is kept to be sent (nothing in the code sends the kept comments yet), with the image and video attached to
 *  it added by the server and their file ids kept; a comment's menu deletes the
 *  user's own comment on the server and reports another's. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CommentsJobTest {
    @Test
    fun votesOnTheArticleAndACommentAreCounted() {
        val main = launchLauncher() as Main
        // The tool view is kept so the same thread can be opened again from it later.
        val tool = openArticleTool(main, R.id.tools_comment_icon)
        var thread = openThread(main, tool)
        val list = thread.commentsList

        // The header's vote down: the served counts and vote are the article's, its comment count stays.
        (list.getChildAt(0).findViewById<View>(R.id.vote_down_image).parent as View).performClick()
        // The click goes to the icon's parent, the header's clickable vote area; the wait ends
        // once the thread reports one down vote.
        assertTrue("article voted", runUntil { thread.commentsThread.voteDownCount == 1 })
        // The user's vote is -1 after voting down, and the comment count stays at 1, so a vote
        // adds no comment.
        assertEquals(listOf(-1, 1), thread.commentsThread.run { listOf(userVote, count) })

        // The comment's vote up: its row shows the served count (two before).
        (list.getChildAt(1).findViewById<View>(R.id.vote_up).parent as View).performClick()
        // The first comment row showed two up votes before, so the served count after voting up is
        // 3.
        assertTrue("comment voted", runUntil { list.getChildAt(1)?.findViewById<TextView>(R.id.vote_up_count)?.text == "3" })

        // Opened again, the thread as served holds both votes.
        (main.supportFragmentManager.findFragmentByTag("CommentsThreadDialogFragment") as CommentsThreadDialogFragment).dismiss()
        // The old dialog was dismissed just before, so this wait needs a new dialog to show and
        // ends on data loaded again.
        thread = openThread(main, tool)
        // One down vote and the user's -1 for the article, then three likes and the user's +1 on
        // the first comment, all as served.
        assertEquals(listOf(1, -1), thread.commentsThread.run { listOf(voteDownCount, userVote) })
        assertEquals(listOf(3, 1), thread.commentsThread.comments[0].run { listOf(likeVotes, currentVote) })
    }

    /** The form's post button is disabled while it has no text, so an empty reply is not posted. A reply written in the
     *  thread's form by an account with access is added under its comment as not posted yet,
     *  and kept to be sent (an offline action of the article); edited from its menu, the same kept action takes the new
     *  text. The account signs out at the end. */
    @Test
    fun aReplyIsListedAndKeptToBeSent() {
        val main = launchLauncher() as Main
        val services = AppRoot.getInstance().serviceManager
        signInWithFreeAccess(main)
        val thread = openThread(main, openArticleTool(main, R.id.tools_comment_icon))

        (thread.commentsList.getChildAt(1).findViewById<View>(R.id.reply).parent as View).performClick()
        // The reply button sits in the comment row's clickable parent; the view switcher then
        // shows the form.
        assertTrue("form shown", runUntil { thread.viewSwitcher.currentView === thread.addCommentView })
        // With no text the post button is disabled: a tap on it posts nothing. Back on the list, the button opens the form.
        assertTrue("post disabled with no text", runUntil { !thread.postButton.isEnabled })
        // tap sends real touch events, which a disabled view ignores. performClick would call the
        // click listener even on a disabled view, so it could not prove the button does nothing.
        tap(thread.postButton)
        // Still two rows (header and one comment) and one comment counted, so the empty reply
        // added nothing.
        assertEquals(listOf(2, 1), listOf(thread.commentsList.childCount, thread.commentsThread.count))
        assertTrue(thread.viewSwitcher.currentView === thread.addCommentView)
        thread.backButton.performClick()
        // displayedChild 0 is the list, and there the same post button is enabled again because it
        // opens the form.
        assertTrue("list shown, its button enabled", runUntil { thread.viewSwitcher.displayedChild == 0 && thread.postButton.isEnabled })
        (thread.commentsList.getChildAt(1).findViewById<View>(R.id.reply).parent as View).performClick()
        assertTrue("form shown again", runUntil { thread.viewSwitcher.currentView === thread.addCommentView && !thread.postButton.isEnabled })
        thread.addCommentView.commentText.setText("Moorings are free this week.")
        assertTrue("post enabled with text", runUntil { thread.postButton.isEnabled })
        // This time the tap goes through, because the text above has enabled the button.
        tap(thread.postButton)
        // Three rows: the header, the existing comment and the new reply.
        assertTrue("reply listed", runUntil { thread.commentsList.childCount == 3 })
        assertTrue(texts(thread.commentsList.getChildAt(2)).containsAll(listOf("@Harbour Reader Moorings are free this week.", "Not posted yet")))
        assertEquals(2, thread.commentsThread.count)

        // The CommentAction is built only to carry the article id the store looks up; !! fails the
        // test if no action was kept.
        val kept = OfflineActionDbAdapter.getAction(services.getCurrentService(), actions.CommentAction(0).apply { actionOnItem = "a1" })!!
        // The kept action's data holds the method, the parent comment's id and the text, each read
        // as a JSON string.
        assertEquals(listOf("PostComment", "p1", "Moorings are free this week."), listOf("method", "parent_comment_id", "text").map { kept.data[it].asString })

        // Its writer edits it from its menu: the form holds its text, and the reply and its kept action take the new one.
        tapMenuItem(thread, 2, R.string.edit)
        assertTrue("form shown again", runUntil { thread.viewSwitcher.currentView === thread.addCommentView })
        assertEquals("Moorings are free this week.", thread.addCommentView.commentText.text.toString())
        thread.addCommentView.commentText.setText("Moorings are free until Friday.")
        thread.postButton.performClick()
        assertTrue("edit listed", runUntil { "@Harbour Reader Moorings are free until Friday." in texts(thread.commentsList.getChildAt(2)) })
        assertEquals(3, thread.commentsList.childCount)
        val edited = OfflineActionDbAdapter.getAction(services.getCurrentService(), actions.CommentAction(0).apply { actionOnItem = "a1" })!!
        // The same actionId shows the edit replaced the text of the one kept action and did not
        // add a second.
        assertEquals(listOf(kept.actionId, "Moorings are free until Friday."), listOf(edited.actionId, edited.data["text"].asString))

        signOutFromMore(main, "open.reader@example.com")
    }

    /** An image picked in a reply's form (its image button, then the picker's answer) is uploaded to the server by the
     *  signed-in account and shown in the form, as is a video link entered in its video dialog; the reply's kept action
     *  carries the file ids the server answered. The account signs out at the end. */
    @Test
    fun attachmentsOfAReplyAreUploadedAndKept() {
        val main = launchLauncher() as Main
        signInWithFreeAccess(main)
        // Opens the second article, by its id and title, whose thread this test uses.
        val thread = openThread(main, openArticleTool(main, R.id.tools_comment_icon, "a2", "Ferry Timetable Changes"))
        // The row count is taken before posting, so the wait below can expect exactly one more
        // row.
        val rows = thread.commentsList.childCount
        (thread.commentsList.getChildAt(1).findViewById<View>(R.id.reply).parent as View).performClick()
        assertTrue("form shown", runUntil { thread.viewSwitcher.currentView === thread.addCommentView })

        // The picker answers with an image of the gallery's.
        val form = thread.addCommentView
        form.findViewById<View>(R.id.add_image).performClick()
        // The image button starts a pick activity for a result; Robolectric records the intent
        // without launching anything.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(listOf(Intent.ACTION_PICK, "image/*"), listOf(pick.intent.action, pick.intent.type))
        val image = Uri.parse("content://gallery.images/picked/41")
        // The content resolver answers the picked URI with 3000 bytes, so the upload has data to
        // read.
        shadowOf(main.contentResolver).registerInputStreamSupplier(image) { ByteArrayInputStream(ByteArray(3000) { it.toByte() }) }
        // Delivering RESULT_OK with the URI plays the picker's answer back to the activity.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        assertTrue("image attached", runUntil { form.attachmentList.childCount == 1 })
        // single() fails if the pick attached more than one item.
        val fileId = form.attachments.single().fileId
        // Each line of the property pairs an account with an uploaded file id, so a match shows
        // this account uploaded this file.
        assertTrue("uploaded", "open.reader@example.com $fileId" in System.getProperty("local.server.comment-images").orEmpty().lines())

        // A video link entered in the form's video dialog is added as the server answers it.
        form.findViewById<View>(R.id.add_video).performClick()
        // The video button opens an alert dialog that holds the URL field and is confirmed with
        // its positive button.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.comments_video_url)!!.setText("https://www.youtube.com/watch?v=Fe3ryP1er07")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("video attached", runUntil { form.attachmentList.childCount == 2 })
        val video = form.attachments[1] as VideoAttachment
        // The attachment keeps the entered link, and its preview image address carries the same
        // video id.
        assertEquals(listOf("https://www.youtube.com/watch?v=Fe3ryP1er07", "https://img.youtube.com/vi/Fe3ryP1er07/hqdefault.jpg"),
            listOf(video.videoUrl, video.previewImageUrl))
        // A non-null file id shows the server answered the video too, not only the image.
        assertNotNull(video.fileId)

        form.commentText.setText("The new ferry, this morning.")
        thread.postButton.performClick()
        assertTrue("reply listed", runUntil { thread.commentsList.childCount == rows + 1 })
        val kept = OfflineActionDbAdapter.getAction(AppRoot.getInstance().serviceManager.getCurrentService(), actions.CommentAction(0).apply { actionOnItem = "a2" })!!
        // The first comment's postId is the reply's parent. attachments repeats fileIds once per
        // attachment, the image before the video, in the form's order.
        assertEquals(listOf(thread.commentsThread.comments[0].postId, "&fileIds=$fileId&fileIds=${video.fileId}"), listOf("parent_comment_id", "attachments").map { kept.data[it].asString })
        signOutFromMore(main, "open.reader@example.com")
    }

    /** Its writer deletes a comment from its menu (and confirms): the thread lists it no more, nor as served when
     *  opened again. The account signs out at the end. */
    @Test
    fun aDeletedCommentLeavesTheServedThread() {
        val main = launchLauncher() as Main
        signInFromDialog(main, "reader@example.com", "correct-horse")
        // Waits until the current service holds the expected account number, which shows sign-in
        // has finished before the thread opens.
        assertTrue("signed in", runUntil { AppRoot.getInstance().serviceManager.getCurrentService()?.accountNumber == 7001L })
        val tool = openArticleTool(main, R.id.tools_comment_icon, "a2", "Ferry Timetable Changes")
        var thread = openThread(main, tool)

        // Row 1 is the first comment, the signed-in account's own, so its menu offers delete.
        tapMenuItem(thread, 1, R.string.delete_comment)
        assertTrue("asked to confirm", runUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The count drops to 1 once the deletion has been applied.
        assertTrue("comment deleted", runUntil { thread.commentsThread.count == 1 })

        (main.supportFragmentManager.findFragmentByTag("CommentsThreadDialogFragment") as CommentsThreadDialogFragment).dismiss()
        thread = openThread(main, tool)
        // After the reopen only p22 remains, so the server no longer serves the deleted comment.
        assertEquals(listOf("p22"), thread.commentsThread.comments.map { it.postId })
        signOutFromMore(main, "reader@example.com")
    }

    /** A report on another's comment, from its menu with a reason chosen, reaches the server. */
    @Test
    fun aReportOnACommentReachesTheServer() {
        val main = launchLauncher() as Main
        val thread = openThread(main, openArticleTool(main, R.id.tools_comment_icon))

        tapMenuItem(thread, 1, R.string.report_comment)
        assertTrue("reasons offered", runUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val reasons = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The reason at index 2 of the dialog's list is chosen, by the same position for the view,
        // the position and the id.
        reasons.performItemClick(reasons.adapter.getView(2, null, reasons), 2, 2)
        // Each line of the property ends with the reported post id and the reason; any matching
        // line passes.
        assertTrue("report kept", runUntil { System.getProperty("local.server.abuse-reports").orEmpty().lines().any { it.endsWith(" p1 Harassment") } })
    }

    /** Taps the view as a finger does (a down and an up on it), then lets the main looper run 1 s. */
    private fun tap(view: View) {
        // A down at time 0 and an up at 50 ms, both at (1, 1) inside the view, form one short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // Idling a virtual second lets the click and the UI updates it posts run before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Taps the item of that text in the menu of the thread's row. */
    private fun tapMenuItem(thread: CommentsThreadView, row: Int, item: Int) {
        // The row's menu button opens a list popup dialog, which is then taken as the latest
        // dialog.
        thread.commentsList.getChildAt(row).findViewById<View>(R.id.context_menu).performClick()
        val menu = ShadowDialog.getLatestDialog() as ListPopupDialog
        // The item is matched by its localized string, so the test does not depend on the menu's
        // order.
        val at = menu.items.indexOf(thread.context.getString(item))
        // performItemClick needs the item's view, which is built from the adapter at that
        // position.
        menu.listView.performItemClick(menu.listView.adapter.getView(at, null, menu.listView), at, at.toLong())
    }

    /** Taps the comments tool and waits for the thread's rows (the header, then the comments). */
    private fun openThread(main: Main, tool: View): CommentsThreadView {
        tool.performClick()
        var thread: CommentsThreadView? = null
        assertTrue("comments shown", runUntil {
            // The fragment is looked up by tag on every pass and kept only while added with its
            // dialog showing; secondThread in its binding is the thread view used.
            thread = (main.supportFragmentManager.findFragmentByTag("CommentsThreadDialogFragment") as? CommentsThreadDialogFragment)
                ?.takeIf { it.isAdded && it.dialog?.isShowing == true }?.binding?.secondThread
            (thread?.commentsList?.childCount ?: 0) > 1
        })
        // The assertion above passed only once thread was set, so the !! cannot meet null.
        return thread!!
    }
}
