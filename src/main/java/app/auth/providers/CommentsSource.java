/*
 * Serves two roles, chosen by what the source object is. As an ObservableOnSubscribe over a
 * comments thread view, it emits position and view holder pairs in order for a consumer such as
 * CommentsConsumer with a non-zero kind to bind and add. As a Consumer over an auth result
 * callback, it reads a JSON sign-in response and reports either a token or an error.
 */
package app.auth.providers;

import android.util.Pair;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;
import com.evsanor.theborneopost.android.R;

import app.authorization.PrimaryActionClickListener;
import app.auth2.AuthDialogContract;
import app.collectiondialog.CommentThreadAdapter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;

public final class CommentsSource implements ObservableOnSubscribe, Consumer {

    public final Object source;

    public CommentsSource(Object source) {
        this.source = source;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {

        RawCommentsThreadView view = (RawCommentsThreadView) source;

        // at most 10 comments are shown
        int commentsToShow;
        // For example, 25 comments give 10 comment rows plus a show-more row, and 4 comments give
        // 4 rows and no extra row.
        if (view.commentsThread.comments.size() > 10) {
            commentsToShow = 10;
        } else {
            commentsToShow = view.commentsThread.comments.size();
        }

        LinearLayout commentsContainer = view.commentsContainer;
        if (commentsToShow != 0) {
            for (int i = 0; i < commentsToShow; i++) {
                // View type 0 builds a comment holder. The disposal check after each emission
                // stops the loop once the subscriber has gone away.
                emitter.onNext(new Pair<>(i, (CommentThreadAdapter.CommentViewHolder) view.commentsData.onCreateViewHolder(view.commentsContainer, 0)));
                if (emitter.isDisposed()) {
                    break;
                }
            }

            // The extra row of view type 2 comes after the ten comment rows with position 10, and
            // its show-more button gets a click listener tied to the view.
            if (view.commentsThread.comments.size() > 10) {
                CommentThreadAdapter.BaseCommentViewHolder commentViewHolder = (CommentThreadAdapter.BaseCommentViewHolder) view.commentsData.onCreateViewHolder(commentsContainer, 2);
                commentViewHolder.itemView.findViewById(R.id.show_more_comments).setOnClickListener(new PrimaryActionClickListener(1, view));
                emitter.onNext(new Pair<>(10, commentViewHolder));
            }
        } else {
            // With no comments, a single row of view type 3 is emitted at position 0 instead of
            // any comment rows.
            CommentThreadAdapter.BaseCommentViewHolder emptyViewHolder = (CommentThreadAdapter.BaseCommentViewHolder) view.commentsData.onCreateViewHolder(commentsContainer, 3);
            emitter.onNext(new Pair<>(0, emptyViewHolder));
        }
    }

    @Override
    public void accept(Object data) {

        JsonElement result = (JsonElement) data;
        AuthDialogContract.ResultCallback callback = (AuthDialogContract.ResultCallback) source;

        if (result != null) {
            JsonObject object = result.getAsJsonObject();
            JsonElement tokenElement = object.get("authKey");
            // Either spelling of the new-user flag counts, and a missing flag means false.
            boolean isNew = (object.has("isUserNew") && object.get("isUserNew").getAsBoolean()) ||
                    (object.has("IsUserNew") && object.get("IsUserNew").getAsBoolean());

            if (tokenElement != null && !tokenElement.isJsonNull()) {
                callback.onSuccess(tokenElement.getAsString(), isNew);
                return;
            }
        }
        // A null response or a missing or null authKey reports an error with an empty message.
        callback.onError("");
    }
}
