/*
 * Posts comments through the offline action store and loads comment threads. postComment runs
 * PostCommentCall to store the comment action, then hands the returned Long to CommentIdMapper,
 * which applies the comment to the thread. Online, loadComments fetches the thread from the
 * server. Offline, it rebuilds the thread from this article's stored comment actions of type 4,
 * linking replies to parents by offline id.
 */
package app.social

import actions.CommentAction
import android.text.TextUtils
import app.catalog.load.JsonElementMapper
import app.article2.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest
import articles2.Attachment
import articles2.Comment
import articles2.CommentThread
import app.db2.BaseDao
import json.JsonUtils
import app.downloads.NetworkUtils
import offline.OfflineActionDbAdapter
import java.util.ArrayList
import java.util.LinkedHashMap

class CommentRepository(val serviceManager: ServiceManager) {

    /** Stores the comment to be sent (a new one, a reply to parent, or an edit of it) and adds it to the thread, given back. */
    fun postComment(isEdit: Boolean, parent: Comment?, method: String, thread: CommentThread, text: String,
                    attachments: ArrayList<Attachment>): io.reactivex.Single<CommentThread> =
        io.reactivex.Single.fromCallable(PostCommentCall(this, isEdit, parent, method, thread, text, attachments))
            .flatMap { CommentIdMapper(this, isEdit, parent, text, attachments, thread).invoke(it) }

    companion object {
        fun loadComments(service: Service, article: Article): io.reactivex.Single<CommentThread> {
            return if (NetworkUtils.isOnline()) {
                val response = RestRequest(service, "articlecomments/GetArticleThread").run {
                    addQueryParam("articleid", article.baseLongArticleId)
                    addQueryParam("useContentProxy", "true")
                    get()
                }
                // The JSON is mapped by JsonElementMapper (4, service) and cast; a result of any
                // other type fails the Single with ClassCastException.
                response.map(JsonElementMapper(4, service)).cast(CommentThread::class.java)
            } else {
                // build the thread from the comments stored offline for this article
                val thread = CommentThread().apply {
                    this.service = service
                    comments = arrayListOf()
                    commentMap = LinkedHashMap()
                    articleId = article.baseLongArticleId
                    // A missing headline gives an empty subject.
                    subject = if (article.getHeadline(true) != null) article.getHeadline(true)!!.text else ""
                    issueId = article.section.id
                    // Selects this service's type-4 actions for this article; a null cursor leaves
                    // the thread with no comments.
                    BaseDao.rawQuery(
                        "select * from offline_actions where service_id=? and action_type=? and action_on_item=?", arrayOf(
                            service.id.toString(),
                            4.toString(),
                            articleId
                        )
                    )?.apply {
                        try {
                            while (moveToNext()) {
                                val action = OfflineActionDbAdapter.actionFromCursor(
                                    4,
                                    this
                                ) as CommentAction
                                val comment = Comment.create(service, action)
                                val commentKey = comment.offlineId.toString()
                                commentMap[commentKey] = comment
                                // A missing offline_parent_comment_id reads as -1, and "0" is
                                // skipped. A parent is linked only if its row came earlier, so a
                                // reply read before its parent stays unlinked.
                                val parentKey = JsonUtils.getInt(
                                    action.data,
                                    "offline_parent_comment_id", -1
                                ).toLong().toString()
                                if (!TextUtils.isEmpty(parentKey) && "0" != parentKey && commentMap.containsKey(
                                        parentKey
                                    )
                                ) {
                                    commentMap[parentKey]!!.addReply(comment)
                                }
                            }
                        } finally {
                            try {
                                // Errors on close are logged, not rethrown.
                                close()
                            } catch (e: Exception) {
                                timber.log.Timber.e(e)
                            }
                        }
                    }
                    // The count includes every offline comment, replies as well.
                    count = commentMap.size
                    // The flat list follows LinkedHashMap insertion order, which is the order of
                    // the query rows.
                    this.comments = ArrayList(commentMap.size)
                    for (c in commentMap.values) {
                        if (!this.comments.contains(c)) {
                            addComment(c)
                        }
                    }
                }
                // Single.just already holds the built thread, so the query above has run on the
                // calling thread; subscribeOn only moves the emission.
                io.reactivex.Single.just(thread).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }
        }
    }

}
