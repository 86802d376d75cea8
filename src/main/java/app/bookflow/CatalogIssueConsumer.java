/*
 * Handles the catalog lookup result for an issue. If the response carries an Issue, it completes
 * the newspaper info and passes the rest to a new IssueOpenHelper. The helper gets the catalog id,
 * the open options, the date and the region's service, plus an OpenNewspaperCallback to run once
 * the order finishes; then loadAndShow starts the work. A response whose value is null has no
 * effect.
 */
package app.bookflow;

import app.di5.AppRoot;
import app.downloads.ApiResponse;
import app.calrilor.handlers.IdleTimeoutActivity;
import campaign.FinishRunnable;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import java.util.Date;

public final class CatalogIssueConsumer implements io.reactivex.functions.Consumer {
    public final NewspaperInfo newspaperInfo;
    public final IdleTimeoutActivity activity;
    public final IssueOpenHelper.OpenOptions callback;
    public final Runnable completion;
    public final String serviceName;

    public CatalogIssueConsumer(NewspaperInfo newspaperInfo, IdleTimeoutActivity activity,
            IssueOpenHelper.OpenOptions callback, FinishRunnable completion, String serviceName) {
        this.newspaperInfo = newspaperInfo;
        this.activity = activity;
        this.callback = callback;
        this.completion = completion;
        this.serviceName = serviceName;
    }

    @Override
    public final void accept(Object o) {
        // A null value ends the call with nothing changed.
        Issue issue = (Issue) ((ApiResponse) o).value;
        if (issue != null) {
            NewspaperInfo info = newspaperInfo;
            Date date = info.date;
            // A date already on the info wins, and the issue's date only fills a missing one. The
            // info object is changed in place, so the callback built below sees the same date.
            info.date = date == null ? issue.issueDate : date;
            AppRoot root = AppRoot.getInstance();
            IdleTimeoutActivity activity = this.activity;
            // Each result gets a fresh helper, created for this activity by the app root.
            IssueOpenHelper helper = root.createPresenter(activity);
            helper.cid = issue.cid;
            IssueOpenHelper.OpenOptions options = this.callback;
            helper.applyOptions(options);
            helper.issueDate = info.date;
            helper.service = AppRoot.getInstance().getServiceManager().getService(info.region);
            String serviceName = this.serviceName;
            FinishRunnable completion = (FinishRunnable) this.completion;
            // The callback gets the same info, options, completion and service name, so it can
            // open the issue after the order.
            helper.pendingCallback = new OpenNewspaperCallback(issue, options, activity, info, completion, serviceName);
            helper.loadAndShow();
        }
    }
}
