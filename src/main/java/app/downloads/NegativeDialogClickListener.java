/*
 * Button handler that closes the dialog, then dispatches a false order result; with no shared
 * flag, every click dispatches again.
 */
package app.downloads;

import android.content.DialogInterface;

public final class NegativeDialogClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;

    public NegativeDialogClickListener(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.orderHelper;
        dialogInterface.dismiss();
        orderHelper.dispatchResult(false);
    }
}
