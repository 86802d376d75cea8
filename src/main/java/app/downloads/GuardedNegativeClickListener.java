package app.downloads;

import android.content.DialogInterface;

public final class GuardedNegativeClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;
    public final BooleanHolder holder;

    public GuardedNegativeClickListener(OrderHelper orderHelper, BooleanHolder booleanHolder) {
        this.orderHelper = orderHelper;
        this.holder = booleanHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.orderHelper;
        BooleanHolder booleanHolder = this.holder;
        // active is cleared before close(false) so close sees the order as no longer in progress.
        if (!(Boolean) booleanHolder.value && !orderHelper.activity.isFinishing()) {
            booleanHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            orderHelper.active = false;
            orderHelper.close(false);
        }
    }
}
