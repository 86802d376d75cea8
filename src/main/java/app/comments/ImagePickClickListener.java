package app.comments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
            Toast.makeText(this.commentView.getContext(), AppRoot.getInstance().appContext.getString(R.string.error_problem_internet_connection), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        // The result arrives under request code 30001 in the onActivityResult of the fragment whose
        // view holds the form (the comments dialog), or of the activity for a popup's form, so that
        // code must match the handler there.
        intent.putExtra("return-data", true);
        try {
            Fragment host = hostFragment();
            if (host != null) {
                host.startActivityForResult(intent, 30001);
            } else {
                Navigator.ContextLookup.findActivity(this.commentView.getContext()).startActivityForResult(intent, 30001);
            }
        } catch (ActivityNotFoundException | NullPointerException e) {
            Logger2.logError(e);
            Toast.makeText(this.commentView.getContext(), R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
        }
    }

    /** The fragment whose view holds the form, or null when it is in no fragment's view (a popup). */
    private Fragment hostFragment() {
        try {
            return FragmentManager.findFragment(this.commentView);
        } catch (IllegalStateException notInFragment) {
            return null;
        }
    }
}
