/*
 * Cancel handler guarded by a shared BooleanHolder: only while the holder is false does it set it,
 * close the dialog and send false to the order.
 */
package app.downloads;

import android.content.DialogInterface;

public final class GuardedCancelListener implements DialogInterface.OnCancelListener {
    public final OrderHelper orderHelper;
    public final BooleanHolder holder;

    public GuardedCancelListener(OrderHelper orderHelper, BooleanHolder booleanHolder) {
        this.orderHelper = orderHelper;
        this.holder = booleanHolder;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        OrderHelper orderHelper = this.orderHelper;
        BooleanHolder booleanHolder = this.holder;
        // Once any listener sharing this holder has acted, the check fails and cancel becomes a
        // no-op, so these handlers yield at most one result.
        if (!(Boolean) booleanHolder.value) {
            booleanHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            orderHelper.dispatchResult(false);
        }
    }
}
