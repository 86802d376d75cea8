/*
 * Down-vote button for one comment row. It posts code 100001 with a VoteRequest of -1 at the list
 * index plus one, unless the user's current vote is already -1.
 */
package app.collectiondialog;

import android.os.Handler;
import android.view.View;

import articles2.Comment;

public final class DownvoteClickListener implements View.OnClickListener {
    public final Comment comment;
    public final Handler handler;
    public final int position;

    public DownvoteClickListener(Comment comment, Handler handler, int position) {
        this.comment = comment;
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Repeated taps on an existing down-vote send nothing.
        if (comment.getCurrentVote() != -1) {
            handler.sendMessage(handler.obtainMessage(100001, new CommentThreadAdapter.VoteRequest(comment, -1, position + 1)));
        }
    }
}
