/*
 * Clears the presenter's progressDialog reference when that dialog is cancelled, so the presenter
 * no longer holds a cancelled dialog.
 */
package app.reading;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

public final class PopupCancelListener implements DialogInterface.OnCancelListener {

    public final ArticlePopupPresenter helper;

    public PopupCancelListener(ArticlePopupPresenter helper) {
        this.helper = helper;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        helper.progressDialog = null;
    }
}
