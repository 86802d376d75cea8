package app.comments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.theborneopost.android.R;

import app.di5.AppRoot;
import app.downloads.NetworkUtils;
import app.router.Navigator;

import app.logging.Logger2;

/**
 * Opens the system image picker for a comment attachment, only when the device is online.
 */
public final class ImagePickClickListener implements View.OnClickListener {
    public final AddCommentView commentView;

    public ImagePickClickListener(AddCommentView addCommentView) {
        this.commentView = addCommentView;
    }

    @Override
    public final void onClick(View view) {
        int i = AddCommentView.defaultResponseValue;
        if (!NetworkUtils.isOnline()) {
            Toast.makeText(this.commentView.getContext(), AppRoot.getInstance().appContext.getString(R.string.error_problem_internet_connection), 1).show();
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        // The result arrives in the activity's onActivityResult under request code 30001, so that
        // code must match the handler there.
        intent.putExtra("return-data", true);
        try {
            Navigator.ContextLookup.findActivity(this.commentView.getContext()).startActivityForResult(intent, 30001);
        } catch (ActivityNotFoundException | NullPointerException e) {
            Logger2.logError(e);
            Toast.makeText(this.commentView.getContext(), R.string.complete_action_faild, 0).show();
        }
    }
}
