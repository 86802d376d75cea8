/*
 * Dialog button handler that closes an issues order once and hands the stored issues response to
 * the order's listener as a success. A shared BooleanHolder marks the dialog as handled, so repeat
 * clicks, and other listeners sharing the holder, do nothing after the first.
 */
package app.downloads;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

public final class ConfirmIssuesClickListener implements DialogInterface.OnClickListener {
    public final GetIssuesResponse response;
    public final BooleanHolder holder;
    public final OrderHelper orderHelper;

    public ConfirmIssuesClickListener(OrderHelper orderHelper, BooleanHolder booleanHolder, GetIssuesResponse getIssuesResponse) {
        this.orderHelper = orderHelper;
        this.holder = booleanHolder;
        this.response = getIssuesResponse;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.orderHelper;
        BooleanHolder booleanHolder = this.holder;
        GetIssuesResponse getIssuesResponse = this.response;
        // The order is closed before the listener is told, so onSuccess runs with the dialog
        // already gone.
        if (!(Boolean) booleanHolder.value) {
            // The flag is set before any other step, so a second click arriving during dismiss
            // finds it true and returns; the result sent is false even on this confirm path.
            booleanHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            orderHelper.dispatchResult(false);
            OrderHelper.ResponseListener listener = orderHelper.getResponseListener();
            if (listener != null) {
                listener.onSuccess(getIssuesResponse);
            }
        }
    }
}
