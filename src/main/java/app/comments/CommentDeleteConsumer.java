/*
 * Handles the server reply to a comment deletion: the progress dialog is closed first, and only an
 * ok reply removes the comment from the shown thread and redraws it.
 */
package app.comments;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import app.collectiondialog.CommentThreadAdapter;
import articles2.Comment;
import articles2.CommentThread;

public final class CommentDeleteConsumer implements io.reactivex.functions.Consumer {
    public final CommentThreadAdapter.VoteRequest comment;
    public final BaseCommentsThreadView view;

    public CommentDeleteConsumer(BaseCommentsThreadView view, CommentThreadAdapter.VoteRequest comment) {
        this.view = view;
        this.comment = comment;
    }

    @Override
    public final void accept(Object response) {
        JsonElement jsonElement = (JsonElement) response;
        int i = BaseCommentsThreadView.defaultResponseValue;
        this.view.dismissProgressDialog();
        // Goes on only when the reply is present and its ok field is true; a null reply leaves the
        // thread as it was.
        if (jsonElement != null && jsonElement.getAsJsonObject().get("ok").getAsBoolean()) {
            CommentThread commentsThread = this.view.commentsThread;
            Comment removed = this.comment.comment;
            // The comment leaves both the list and the post-id map so the two stay in step, and
            // count drops by one, e.g. 12 becomes 11.
            commentsThread.comments.remove(removed);
            commentsThread.commentMap.remove(removed.getPostId());
            commentsThread.count--;
            // The new count is copied into articleRef.wordCount before onDataLoaded redraws the
            // thread from the updated data.
            this.view.articleRef.wordCount = this.view.commentsThread.count;
            this.view.onDataLoaded();
        }
    }
}
