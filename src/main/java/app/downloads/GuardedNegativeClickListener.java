/*
 * Negative-button handler that, once per shared holder and only while the activity is not
 * finishing, closes the dialog, clears the order's in-progress state and dispatches a false
 * result.
 */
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
        // inProgress is cleared before the result (false) is sent, so the order is no longer in progress.
        if (!(Boolean) booleanHolder.value && !orderHelper.getActivity().isFinishing()) {
            // When the activity is finishing none of this runs: the holder stays false and the
            // in-progress state is left as it was.
            booleanHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            orderHelper.setInProgress(false);
            orderHelper.dispatchResult(false);
        }
    }
}
