package app.downloads;

import android.content.DialogInterface;

/**
 * Back or outside-tap cancel closes the order with true.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final OrderHelper orderHelper;

    public DialogCancelListener(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.orderHelper.close(true);
    }
}
