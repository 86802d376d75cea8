/*
 * One RxJava consumer class whose kind field picks what accept does with its input. Kind 0 logs a
 * received Throwable and passes its message to an auth result callback. Any other kind takes a
 * position and view holder pair, binds the comment at that position from the target comments
 * thread view, and appends the holder's view to that view's comments container.
 */
package app.auth.providers;

import android.util.Pair;
import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

import articles2.Comment;
import app.auth2.AuthDialogContract;
import app.collectiondialog.CommentThreadAdapter;
import app.logging.Logger2;
import io.reactivex.functions.Consumer;

public final class CommentsConsumer implements Consumer {

    public final int kind;
    public final Object target;

    public CommentsConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                Throwable throwable = (Throwable) obj;
                Logger2.log(throwable);
                ((AuthDialogContract.ResultCallback) this.target).onError(throwable.getMessage());
                break;
            default:
                Pair<Integer, CommentThreadAdapter.BaseCommentViewHolder> commentPair = (Pair<Integer, CommentThreadAdapter.BaseCommentViewHolder>) obj;

                RawCommentsThreadView view = (RawCommentsThreadView) target;

                // A position at or past the end of the list leaves the holder unbound, but its
                // view is still added. This covers the empty-state row that CommentsSource emits
                // at position 0 when there are no comments.
                Comment comment = view.commentsThread.comments.size() > commentPair.first ? view.commentsThread.comments.get(commentPair.first) : null;
                if (comment != null) {
                    commentPair.second.bindComment(commentPair.first, comment, view.handler, view.service2);
                }
                View commentView = commentPair.second.itemView;
                view.commentsContainer.addView(commentView);
                break;
        }
    }
}
