/*
 * Error handler for an issue-open request. It closes the helper's dialog, logs the Throwable, and
 * then reports back through the optional result callback.
 */
package app.bookflow;

import app.downloads.OrderHelper;
import app.calrilor.handlers.IdleTimeoutActivity;

public final class IssueErrorCallback implements io.reactivex.functions.Consumer {
    public final IssueOpenHelper outer;
    public final OrderHelper.ResultCallback callback;
    public final IdleTimeoutActivity activity;
    public final boolean forceRefresh;

    public IssueErrorCallback(IssueOpenHelper outer, OrderHelper.ResultCallback callback, IdleTimeoutActivity activity,
            boolean forceRefresh) {
        this.outer = outer;
        this.callback = callback;
        this.activity = activity;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void accept(Object o) {
        Throwable e = (Throwable) o;
        outer.dismissDialog();
        timber.log.Timber.e(e);
        OrderHelper.ResultCallback callback = this.callback;
        // The callback is skipped when it is absent or the activity is finishing. When it runs,
        // its boolean is the forceRefresh flag given at construction.
        if (callback != null && !activity.isFinishing()) {
            callback.onResult(this.forceRefresh);
        }
    }
}
