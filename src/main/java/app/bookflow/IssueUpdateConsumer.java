/*
 * Watches page-state events for the issue an IssueOpenHelper is waiting on. When a pending event
 * matches the pending order's id and issue date, it reports true through the result callback,
 * closes the dialog and cancels the helper's subscription. As a Predicate it instead forwards to a
 * Kotlin Function1 and unboxes a Boolean, so outer is the helper or the function depending on the
 * role used.
 */
package app.bookflow;

import android.text.TextUtils;

import app.accounts.list.InvokeHelpersKt;
import app.downloads.OrderHelper;
import app.events2.PageState;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import kotlin.jvm.functions.Function1;

public final class IssueUpdateConsumer implements io.reactivex.functions.Consumer, io.reactivex.functions.Predicate {
    public final Object outer;

    public IssueUpdateConsumer(Object outer) {
        this.outer = outer;
    }

    @Override
    public void accept(Object o) {
        IssueOpenHelper helper = (IssueOpenHelper) this.outer;
        PageState state = (PageState) o;
        // Holding the helper's monitor makes the checks on pendingRequest and the clearing of
        // subscription one step with respect to any other block locked on the same helper.
        synchronized (helper) {
            if (state.source.isPending()) {
                OrderHelper.OrderState request = helper.pendingRequest;
                // getYear is compared with the event's cid below, so an empty or null value could
                // never match and is skipped here.
                if (request != null && !TextUtils.isEmpty(request.getYear())) {
                    OrderHelper.OrderState current = helper.pendingRequest;
                    IssueDateInfo dateInfo = current.getIssueDate();
                    // A match needs all of these: a non-null date, an equal id and an equal issue
                    // date. For example, an event for the same cid on another day leaves
                    // everything unchanged.
                    if (dateInfo != null && dateInfo.date != null && current.getYear().equals(state.source.getCid())
                            && state.source.getIssueDate().equals(helper.pendingRequest.getIssueDate().date)) {
                        OrderHelper.ResultCallback callback = helper.resultCallback;
                        if (callback != null) {
                            callback.onResult(true);
                            helper.dismissDialog();
                        }
                        io.reactivex.internal.subscribers.LambdaSubscriber subscription = helper.subscription;
                        if (subscription != null) {
                            io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(subscription);
                            // The field is cleared after cancelling, so later checks here and in
                            // CancelListener find nothing to cancel.
                            helper.subscription = null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean test(Object o) {
        return (Boolean) InvokeHelpersKt.invokeChecked((Function1) outer, "$tmp0", o, "p0", o);
    }
}
