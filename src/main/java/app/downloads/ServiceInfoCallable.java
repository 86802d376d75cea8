package app.downloads;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Issue;

import app.catalog2.SubscriptionApi;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Resolves the subscription status for an order, fetching it only when the request does not
 * already carry one.
 */
public final class ServiceInfoCallable implements Callable {
    public final OrderHelper orderHelper;

    public ServiceInfoCallable(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public final Object call() {
        SubscriptionInfo subscriptionInfo;
        OrderHelper.OrderState request = this.orderHelper.getOrderState();
        Service service = request.getService();
        // Without a service the request is completed from the catalog item first, so
        // the request's service is set before the status fetch.
        if (service == null) {
            String str = request.getCid();
            Issue item = this.orderHelper.getServiceStore().findIssue(null, str);
            ArrayList arrayList = new ArrayList();
            // A service is preselected only when the item offers exactly one; with several, null
            // is passed and pickService decides.
            OrderHelper.pickService(item, item.getServices().size() == 1 ? (Service) item.getServices().get(0) : null, arrayList, request);
            subscriptionInfo = SubscriptionApi.fetchSubscriptionStatus(request.getService());
        } else {
            // A subscription status already on the request is reused, so no network call is made
            // for it.
            subscriptionInfo = request.getInfo();
            if (subscriptionInfo == null) {
                subscriptionInfo = SubscriptionApi.fetchSubscriptionStatus(service);
            }
        }
        return subscriptionInfo;
    }
}
