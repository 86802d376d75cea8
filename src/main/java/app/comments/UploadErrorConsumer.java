/*
 * Upload failure callback: it logs the error, sends message 200005 to the comment view's handler,
 * then sends message 500001 carrying the Throwable as obj.
 */
package app.comments;

import android.os.Message;

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import app.logging.Logger2;

public final class UploadErrorConsumer implements io.reactivex.functions.Consumer {
    public final AddCommentView commentView;

    public UploadErrorConsumer(AddCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
        int i = AddCommentView.defaultResponseValue;
        Logger2.logError(error);
        // RemoteImageConsumer sends the same 200005 on success, so the handler gets it on both
        // outcomes, here before the error message.
        this.commentView.handler.sendEmptyMessage(200005);
        Message message = new Message();
        message.what = 500001;
        message.obj = error;
        this.commentView.handler.sendMessage(message);
    }
}
