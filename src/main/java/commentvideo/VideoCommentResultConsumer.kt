/*
 * Turns the server's reply to a video upload into a comment attachment. It parses the reply into a
 * VideoAttachment, adds it to the view's attachment list, and shows its preview in the now-visible
 * attachment strip.
 */
package commentvideo

import android.view.View
import articles2.VideoAttachment
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import io.reactivex.functions.Consumer

/**
 * Adds the video the server accepted to the comment's attachments and shows its preview slot;
 * the pasted link stands in when the reply names none.
 */
class VideoCommentResultConsumer(
    private val commentView: AddCommentView,
    private val videoUrl: String
) : Consumer<JsonElement> {

    override fun accept(response: JsonElement) {
        // 200005 goes to the view first, as after an image upload.
        commentView.handler.sendEmptyMessage(200005)
        val attachment = VideoAttachment()
        attachment.parse(response.asJsonObject)
        // A null or empty URL in the reply falls back to the videoUrl given to the constructor.
        if (attachment.videoUrl.isNullOrEmpty()) {
            attachment.videoUrl = videoUrl
        }
        commentView.attachments.add(attachment)
        commentView.attachmentList.visibility = View.VISIBLE
        val preview = commentView.createAttachmentPreview(attachment, commentView.attachmentList)
        // The preview's parent view, not the preview itself, is what goes into the strip.
        commentView.attachmentList.addView(preview.parent as View)
    }
}
