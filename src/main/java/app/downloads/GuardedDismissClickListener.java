/*
 * Button handler that marks the shared holder and closes the dialog without sending any order
 * result.
 */
package app.downloads;

import android.content.DialogInterface;

public final class GuardedDismissClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;
    public final BooleanHolder holder;

    public GuardedDismissClickListener(OrderHelper orderHelper, BooleanHolder booleanHolder) {
        this.orderHelper = orderHelper;
        this.holder = booleanHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.orderHelper;
        BooleanHolder booleanHolder = this.holder;
        // Nothing happens when the holder is already set or the activity is finishing; in the
        // finishing case the flag stays false, so another listener can still act.
        if (!(Boolean) booleanHolder.value && !orderHelper.getActivity().isFinishing()) {
            booleanHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
        }
    }
}
