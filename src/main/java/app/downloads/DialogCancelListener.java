/*
 * It keeps no BooleanHolder, so every cancel event dispatches another result and none is
 * suppressed.
 */
package app.downloads;

import android.content.DialogInterface;

/**
 * Back or outside-tap cancel sends the order result true.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final OrderHelper orderHelper;

    public DialogCancelListener(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.orderHelper.dispatchResult(true);
    }
}
