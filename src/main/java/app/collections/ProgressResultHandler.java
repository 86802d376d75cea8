/*
 * Success handler for an edit-dialog request. It hides progress and the keyboard, returns to list
 * mode, shows the progress message in place of the list container, and reloads the collections.
 */
package app.collections;

import android.view.View;
import com.google.gson.JsonElement;
import com.evsanor.theborneopost.android.R;

public final class ProgressResultHandler implements io.reactivex.functions.Consumer {
    public final BookmarkEditDialog dialog;

    public ProgressResultHandler(BookmarkEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(Object response) {
        JsonElement jsonElement = (JsonElement) response;
        BookmarkEditDialog bookmarkEditDialog = this.dialog;
        bookmarkEditDialog.hideProgress();
        bookmarkEditDialog.hideKeyboard();
        bookmarkEditDialog.findViewById(R.id.progressMessage).setVisibility(View.VISIBLE);
        bookmarkEditDialog.bookmarksContainer.setVisibility(View.GONE);
        bookmarkEditDialog.reload();
    }
}
