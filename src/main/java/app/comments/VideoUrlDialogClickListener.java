/*
 * Opens a dialog for adding a video by URL when the device is online, and otherwise shows a long
 * no-connection toast. The dialog uses the add_video title and the article_comments_add_video_url
 * layout; OK hands the layout's EditText and a CommentVideoHandler, made with 2 and this comment
 * view, to VideoUrlConfirmListener, and Cancel dismisses it.
 */
package app.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.theborneopost.android.R;

import app.bookflow.CommentVideoHandler;
import app.di5.AppRoot;
import app.dialogs.DismissDialogOnClickListener;
import app.dialogs.VideoUrlConfirmListener;
import app.downloads.NetworkUtils;

public final class VideoUrlDialogClickListener implements View.OnClickListener {
    public final AddCommentView commentView;

    public VideoUrlDialogClickListener(AddCommentView addCommentView) {
        this.commentView = addCommentView;
    }

    @Override
    public final void onClick(View view) {
        int i = AddCommentView.defaultResponseValue;
        if (!NetworkUtils.isOnline()) {
            Toast.makeText(this.commentView.getContext(), AppRoot.getInstance().appContext.getString(R.string.error_problem_internet_connection), Toast.LENGTH_LONG).show();
        } else {
            Context context = this.commentView.getContext();
            // A new handler is made on each click, so each dialog gets its own one bound to this
            // comment view.
            CommentVideoHandler videoHandler = new CommentVideoHandler(2, this.commentView);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert);
            String title = AppRoot.getInstance().appContext.getResources().getString(R.string.add_video);
            AlertDialog.Builder params = builder;
            params.setTitle(title);
            params.setView(R.layout.article_comments_add_video_url);
            // The layout is inflated here rather than by resource id, so the EditText can be
            // looked up before the dialog is shown; the view then replaces the layout id.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.article_comments_add_video_url, null, false);
            params.setView(dialogView);
            // The field is found in the inflated view before the dialog is shown, so the confirm
            // listener reads the same EditText the user types into.
            EditText urlInput = (EditText) dialogView.findViewById(R.id.comments_video_url);
            builder.setPositiveButton(android.R.string.ok, new VideoUrlConfirmListener(videoHandler, urlInput));
            builder.setNegativeButton(android.R.string.cancel, new DismissDialogOnClickListener());
            builder.show();
        }
    }
}
