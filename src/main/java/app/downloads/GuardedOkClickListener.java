/*
 * OK-button handler that, on the first event for its shared holder, flags it, closes the dialog
 * and sends a false order result.
 */
package app.downloads;

import android.content.DialogInterface;

public final class GuardedOkClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;
    public final BooleanHolder holder;

    public GuardedOkClickListener(OrderHelper orderHelper, BooleanHolder booleanHolder) {
        this.orderHelper = orderHelper;
        this.holder = booleanHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.orderHelper;
        BooleanHolder booleanHolder = this.holder;
        // Unlike the dismiss and negative handlers there is no activity-finishing check, so the
        // result is sent even while the activity closes.
        if (!(Boolean) booleanHolder.value) {
            booleanHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            orderHelper.dispatchResult(false);
        }
    }
}
