/*
 * Cancel handler that acts only while the shared BooleanHolder is still false: it marks it,
 * dismisses the dialog and dispatches a false order result.
 */
package app.downloads;

import android.content.DialogInterface;

public final class FlaggedCancelListener implements DialogInterface.OnCancelListener {
    public final OrderHelper orderHelper;
    public final BooleanHolder holder;

    public FlaggedCancelListener(OrderHelper orderHelper, BooleanHolder booleanHolder) {
        this.orderHelper = orderHelper;
        this.holder = booleanHolder;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        OrderHelper orderHelper = this.orderHelper;
        BooleanHolder booleanHolder = this.holder;
        // Setting the flag first stops a repeated cancel, or any other listener sharing the
        // holder, from dispatching a second result.
        if (!(Boolean) booleanHolder.value) {
            booleanHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            orderHelper.dispatchResult(false);
        }
    }
}
