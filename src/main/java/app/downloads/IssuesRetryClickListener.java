/*
 * Retry button handler that closes the dialog and feeds the saved issues response back into the
 * order's response handling.
 */
package app.downloads;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

public final class IssuesRetryClickListener implements DialogInterface.OnClickListener {
    public final GetIssuesResponse response;
    public final OrderHelper orderHelper;

    public IssuesRetryClickListener(OrderHelper orderHelper, GetIssuesResponse getIssuesResponse) {
        this.orderHelper = orderHelper;
        this.response = getIssuesResponse;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.orderHelper;
        dialogInterface.dismiss();
        // No holder guards this, so each click runs handleResponse again with the same response
        // object.
        orderHelper.handleResponse(this.response, null);
    }
}
