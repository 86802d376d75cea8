/*
 * Button handler that dispatches a true order result without dismissing the dialog or using any
 * shared flag.
 */
package app.downloads;

import android.content.DialogInterface;

public final class PositiveDialogClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;

    public PositiveDialogClickListener(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.orderHelper.dispatchResult(true);
    }
}
