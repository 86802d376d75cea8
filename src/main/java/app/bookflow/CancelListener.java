/*
 * Cancels the helper's current reactive subscription when a dialog is cancelled, so the work it
 * tracks stops once the dialog is backed out of.
 */
package app.bookflow;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final IssueOpenHelper outer;

    public CancelListener(IssueOpenHelper outer) {
        this.outer = outer;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        io.reactivex.internal.subscribers.LambdaSubscriber subscription = outer.subscription;
        // A null subscription means there is nothing to cancel.
        if (subscription != null) {
            io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(subscription);
        }
    }
}
