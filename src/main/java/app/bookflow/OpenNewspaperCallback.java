/*
 * Runs after an issue order finishes. It logs the order and the options, and opens the newspaper
 * from the library when the order succeeded and the options ask for it. Then, if the user-info
 * request flag is set, it shows the authorization screen. The opening goes through
 * OpenNewspaperHelper.openNewspaper with the info, completion and service name captured when the
 * callback was built.
 */
package app.bookflow;

import app.di5.AppRoot;
import app.downloads.OrderHelper;
import app.calrilor.handlers.IdleTimeoutActivity;
import app.router.Navigator;
import app.router.RouterHost;
import campaign.FinishRunnable;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

public final class OpenNewspaperCallback implements OrderHelper.ResultCallback {
    public final Issue catalogItem;
    public final IssueOpenHelper.OpenOptions callback;
    public final IdleTimeoutActivity activity;
    public final NewspaperInfo newspaperInfo;
    public final Runnable completion;
    public final String serviceName;

    public OpenNewspaperCallback(Issue catalogItem, IssueOpenHelper.OpenOptions callback, IdleTimeoutActivity activity,
            NewspaperInfo newspaperInfo, FinishRunnable completion, String serviceName) {
        this.catalogItem = catalogItem;
        this.callback = callback;
        this.activity = activity;
        this.newspaperInfo = newspaperInfo;
        this.completion = completion;
        this.serviceName = serviceName;
    }

    @Override
    public final void onResult(boolean success) {
        String message = "Order completed for " + catalogItem.cid;
        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        // Timber's tag applies only to the next log call, which is why it is set again before each
        // one.
        logger.tag("OpenNewspaperHelper");
        logger.d(message);
        logger.tag("OpenNewspaperHelper");
        Object[] args = new Object[1];
        IssueOpenHelper.OpenOptions options = this.callback;
        args[0] = options.toString();
        logger.d("Options: %s", args);
        IdleTimeoutActivity activity = this.activity;
        // All three must hold. For example, success with autoOpen false only logs.
        if (success && options.openLibraryItem && options.autoOpen) {
            logger.tag("OpenNewspaperHelper");
            logger.d("Opening My Library Item");
            Runnable completion = this.completion;
            String serviceName = this.serviceName;
            OpenNewspaperHelper.openNewspaper(activity, newspaperInfo, completion, serviceName);
        }
        // The flag is read straight from preferences and cleared before navigating, so one set
        // flag asks for the authorization screen at most once. Without a RouterHost activity the
        // flag is still cleared and nothing is shown.
        if (AppRoot.getInstance().getUserSettings().preferences.getBoolean("request_user_info", false)) {
            AppRoot.getInstance().getUserSettings().setRequestUserInfo(false);
            if (activity instanceof RouterHost) {
                RouterFragment fragment = Navigator.ContextLookup.getRouter(activity);
                AppRoot.getInstance().getReport().showAuthorization(fragment, false, false, null);
            }
        }
    }
}
