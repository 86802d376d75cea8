/*
 * RxJava Action that closes a SmartPopupWindow and then its progress dialog.
 */
package app.reading;

import android.app.Dialog;
import android.app.ProgressDialog;

public final class DismissProgressAction implements io.reactivex.functions.Action {

    /**
     * The field is typed as Dialog, but the constructor only accepts a ProgressDialog.
     */
    public final Dialog dialog;

    public final SmartPopupWindow owner;

    public DismissProgressAction(SmartPopupWindow smartPopupWindow, ProgressDialog progressDialog) {
        this.owner = smartPopupWindow;
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        this.owner.dismiss();
        this.dialog.dismiss();
    }
}
