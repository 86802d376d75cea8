/*
 * Re-runs an issue open on an IssueOpenHelper with fresh order state. Under the Wi‑Fi-only rule
 * with no Wi‑Fi, it first resets the stored item: one that ignores the rule also restarts its
 * download, and any other turns refreshing off. It then calls openIssue with the helper's context,
 * its pending callback and the loader's current order state.
 */
package app.bookflow;

import app.di5.AppRoot;
import app.downloads.NetworkUtils;
import app.downloads.OrderHelper;
import app.library.LibraryItem;

public final class ReloadTask implements Runnable {
    public final IssueOpenHelper outer;
    public final boolean forceRefresh;

    public ReloadTask(IssueOpenHelper outer, boolean forceRefresh) {
        this.outer = outer;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {
        IssueOpenHelper helper = this.outer;
        // A local copy, so the Wi‑Fi case changes only this call's value and not the helper's
        // field.
        boolean refreshRequired = helper.refreshRequired;
        if ((AppRoot.getInstance().getUserSettings().isWifiOnly() && !NetworkUtils.isWifiConnected())) {
            // Looked up by the helper's cid and issue date; with no stored item, refreshRequired
            // keeps the helper's value.
            LibraryItem item = helper.libraryProvider.get().findByIssueIdAndDate(helper.cid, helper.issueDate);
            if (item != null) {
                if (item.ignoreWifiOnly) {
                    item.resetState();
                    item.startDownload();
                } else {
                    item.resetState();
                    refreshRequired = false;
                }
            }
        }
        OrderHelper.ResultCallback callback = helper.pendingCallback;
        OrderHelper.OrderState orderState = helper.issueLoader.getOrderState();
        helper.openIssue(helper.context, callback, forceRefresh, refreshRequired, orderState);
    }
}
