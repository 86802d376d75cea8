/*
 * Holds one comment of a discussion thread, built either from a server JSON object or from a
 * queued offline action. The JSON constructor reads one of two key sets, capitalised or
 * camel-case, and a deleted comment keeps only its isDeleted flag. Artifacts are split into all
 * attachments, video ones and image ones. After that, each <img src> in the text becomes an extra
 * image attachment and the tags are stripped from rawText. Replies are linked both ways through
 * addReply.
 */
package articles2

import android.graphics.BitmapFactory
import app.article2.PageRect
import app.model.UserProfile
import app.storage2.ImageUtils
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import xr.OfflineAction
import json.JsonUtils
import java.util.LinkedList
import java.util.regex.Pattern

@Suppress("SpellCheckingInspection")
class Comment {
    var commentId: Long? = null
    /** The row id of the offline action that holds a comment not yet posted. */
    var offlineId: Long? = null
    var postId: String? = null
    var parentPostId: String? = null
    var rawText: String? = null
    var commentKey: String? = null
    var userAccountNumber: Long = 0
    var userProfile: UserProfile? = null
    var postTimeStamp: Long = 0
    var likeVotes: Int = 0
    var hateVotes: Int = 0
    /**
     * Zero when the JSON's vote value is null.
     */
    var currentVote: Int = 0

    /**
     * Holds every parsed artifact plus inline images; imageAttachments and videoAttachments are
     * subsets of it, and each list stays null until its first element is added.
     */
    var attachments: ArrayList<Attachment>? = null
    var imageAttachments: LinkedList<Attachment>? = null
    var videoAttachments: LinkedList<VideoAttachment>? = null

    /**
     * Null until addReply is first called.
     */
    var replies: ArrayList<Comment>? = null

    var parent: Comment? = null

    var isDeleted = false

    constructor()

    constructor(json: JsonObject) {
        // "PostId" selects the capitalised key set, otherwise "postId" selects the camel-case one.
        if (json.has("PostId")) {
            // Read first so a deleted comment returns from the constructor at once, skipping every
            // other field and the inline image handling below.
            isDeleted = json.get("IsDeleted").asBoolean
            if (isDeleted) {
                return
            }
            postId = json.get("PostId").asString
            parentPostId = json.get("ParentPostId").asString
            rawText = json.get("RawText").asString
            // A JSON null key maps to Kotlin null, because asString on a JSON null would throw.
            commentKey = if (!json.get("CommentKey").isJsonNull)
                json.get("CommentKey").asString
            else null
            userAccountNumber = json.get("UserAccountNumber").asLong
            userProfile = UserProfile(json.get("UserProfile"))
            postTimeStamp = json.get("PostTimeStamp").asLong
            likeVotes = json.get("LikeItVotes").asInt
            hateVotes = json.get("HateItVotes").asInt
            currentVote = if (json.get("CurrentVote").isJsonNull) 0 else json.get("CurrentVote").asInt
            if (json.has("Artifacts") && json.get("Artifacts").isJsonArray) {
                val array = json.get("Artifacts").asJsonArray
                val len = array.size()
                // An empty Artifacts array leaves attachments null.
                if (len > 0) {
                    attachments = ArrayList(len)
                    for (i in 0 until len) {
                        val attachment = Attachment.fromJson(array[i].asJsonObject)
                        attachments!!.add(attachment)
                        // A VideoAttachment goes to videoAttachments, any other kind to
                        // imageAttachments, and all go to attachments as well.
                        if (attachment is VideoAttachment) {
                            if (videoAttachments == null) {
                                videoAttachments = LinkedList()
                            }
                            videoAttachments!!.add(attachment)
                        } else {
                            addImageAttachment(attachment)
                        }
                    }
                }
            }
        } else if (json.has("postId")) {
            // Same parsing as the branch above, with camel-case keys such as likeItVotes and
            // artifacts.
            isDeleted = json.get("isDeleted").asBoolean
            if (isDeleted) {
                return
            }
            postId = json.get("postId").asString
            parentPostId = json.get("parentPostId").asString
            rawText = json.get("rawText").asString
            commentKey = if (!json.get("commentKey").isJsonNull)
                json.get("commentKey").asString
            else null
            userAccountNumber = json.get("userAccountNumber").asLong
            userProfile = UserProfile(json.get("userProfile"))
            postTimeStamp = json.get("postTimeStamp").asLong
            likeVotes = json.get("likeItVotes").asInt
            hateVotes = json.get("hateItVotes").asInt
            currentVote = if (json.get("currentVote").isJsonNull) 0 else json.get("currentVote").asInt
            if (json.has("artifacts") && json.get("artifacts").isJsonArray) {
                val array = json.get("artifacts").asJsonArray
                val len = array.size()
                if (len > 0) {
                    attachments = ArrayList(len)
                    for (i in 0 until len) {
                        val attachment = Attachment.fromJson(array[i].asJsonObject)
                        attachments!!.add(attachment)
                        if (attachment is VideoAttachment) {
                            if (videoAttachments == null) {
                                videoAttachments = LinkedList()
                            }
                            videoAttachments!!.add(attachment)
                        } else {
                            addImageAttachment(attachment)
                        }
                    }
                }
            }
        }
        // Inline images are only looked for when the text holds "<img".
        if (!isDeleted && rawText!!.contains("<img")) {
            //text with image included
            val matcher = imageSrcPattern.matcher(rawText!!)
            // Created even when no artifacts were parsed, so attachments is non-null once the text
            // holds "<img", even if no src matches.
            if (attachments == null) {
                attachments = ArrayList()
            }
            // Each img src found becomes an image attachment, sized from the cached file only when
            // the image is already in the image cache and the decode returns a bitmap.
            while (matcher.find()) {
                val src = matcher.group()
                val attachment = Attachment()
                attachment.previewImageUrl = src
                val ap = AttachmentPreview()
                // This zero-sized preview, whose url is the src, serves here only to look the src
                // up through ImageUtils.getCachedImage.
                ap.rect = PageRect(0, 0, 0, 0)
                ap.url = src
                val bitmap = BitmapFactory.decodeFile(ImageUtils.getCachedImage(ap, 0, false).absolutePath)
                // A null bitmap from a missing or undecodable file leaves width and height at
                // whatever Attachment() starts them at.
                if (bitmap != null) {
                    attachment.width = bitmap.width
                    attachment.height = bitmap.height
                }
                // Inline images go into both attachments and imageAttachments, like non-video
                // artifacts.
                attachments!!.add(attachment)
                addImageAttachment(attachment)
            }

            // The non-greedy match removes each tag up to its first '>', so "a<img src=\"x\">b"
            // becomes "ab". This runs after the src scan, because the srcs come from the text
            // before removal.
            rawText = rawText!!.replace("<img.+?>".toRegex(), "")

        }
    }

    /**
     * Sets the back-link before adding, so each reply in the list can reach its parent.
     */
    fun addReply(reply: Comment) {
        if (replies == null) {
            replies = ArrayList()
        }
        reply.parent = this
        replies!!.add(reply)
    }

    fun addImageAttachment(attachment: Attachment) {
        if (imageAttachments == null) {
            imageAttachments = LinkedList()
        }
        imageAttachments!!.add(attachment)
    }

    companion object {

        /**
         * The lookbehind makes the match just the URL: for <img src="a.png"> the group is a.png.
         * It only matches when src directly follows "<img " with double quotes.
         */
        val imageSrcPattern: Pattern = Pattern.compile("(?<=<img src=\")[^\"]*")

        /**
         * Builds a comment that is not yet posted from a queued offline action. Text and parent id
         * come from the action's data, with an empty string when absent. Author fields come from
         * the service's current user, postId stays null, and postTimeStamp is -1 instead of a
         * server time.
         */
        fun create(s: Service, data: OfflineAction): Comment {
            val comment = Comment()
            comment.offlineId = data.actionId
            comment.rawText = JsonUtils.getString(data.data, "text", "")
            comment.parentPostId = JsonUtils.getString(data.data, "parent_comment_id", "")
            val profile = s.userInfo
            // Uses the nickname when userInfo is present, otherwise the service's userName.
            val userIdentifier = if (profile != null) profile.nickname else s.userName
            comment.userProfile = UserProfile(userIdentifier, s.avatarUrl)
            comment.userAccountNumber = s.accountNumber
            comment.postTimeStamp = -1
            return comment
        }
    }
}
