/*
 * Runs after an order placed from the order screen. On success it asks the library controller to
 * show the ordered issue with the stored date and service. Then, if the request-user-info flag is
 * set, it clears the flag and shows the authorization screen when the controller's activity is a
 * RouterHost.
 */
package app.bookflow;

import app.di5.AppRoot;
import app.downloads.OrderHelper;
import app.calrilor.handlers.IdleTimeoutActivity;
import app.router.Navigator;
import app.router.RouterHost;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.ui.NewOrderFragment;

import java.util.Date;

public final class OrderCompletionCallback implements OrderHelper.ResultCallback {
    public final MyLibraryController controller;
    public final Issue catalogItem;
    public final Date date;
    public final Service service;

    /**
     * The parameter is kept in a MyLibraryController field, so showIssue and the activity both
     * come from that controller.
     */
    public OrderCompletionCallback(NewOrderFragment.LibraryController controller, Issue catalogItem, Date date,
            Service service) {
        this.controller = controller;
        this.catalogItem = catalogItem;
        this.date = date;
        this.service = service;
    }

    @Override
    public final void onResult(boolean success) {
        MyLibraryController controller = this.controller;
        if (success) {
            Issue issue = this.catalogItem;
            // Title and cid come from the catalog issue, while the date and service are the ones
            // passed to the constructor.
            controller.showIssue(issue.title, issue.cid, date, service);
        }
        if (AppRoot.getInstance().getUserSettings().preferences.getBoolean("request_user_info", false)) {
            AppRoot.getInstance().getUserSettings().setRequestUserInfo(false);
            IdleTimeoutActivity activity = controller.activity;
            if (activity instanceof RouterHost) {
                RouterFragment fragment = Navigator.ContextLookup.getRouter(activity);
                AppRoot.getInstance().getReport().showAuthorization(fragment, false, false, null);
            }
        }
    }
}
