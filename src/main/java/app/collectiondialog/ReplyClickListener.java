/*
 * Reply button of a comment row. Each tap posts message code 100003 with that comment to the
 * handler, with no further checks.
 */
package app.collectiondialog;

import android.os.Handler;
import android.view.View;

import articles2.Comment;

public final class ReplyClickListener implements View.OnClickListener {
    public final Handler handler;
    public final Comment comment;
    public ReplyClickListener(Handler handler, Comment comment) {
        this.handler = handler;
        this.comment = comment;
    }
    @Override
    public void onClick(View v) {
        handler.sendMessage(handler.obtainMessage(100003, comment));
    }
}
