package app.reading;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupHelper;

public final class PopupCancelListener implements DialogInterface.OnCancelListener {

    public final ArticlePopupHelper helper;

    public PopupCancelListener(ArticlePopupHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Clears the helper's reference to the dialog once it is cancelled.
        helper.dialog = null;
    }
}
