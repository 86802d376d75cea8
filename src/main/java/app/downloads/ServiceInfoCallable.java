package app.downloads;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;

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
        OrderHelper.Request request = this.orderHelper.request;
        Service service = request.service;
        // Without a service the request is completed from the catalog item first, so
        // request.service is set before the status fetch.
        if (service == null) {
            String str = request.cid;
            CatalogItem item = this.orderHelper.catalog.findItem(null, str);
            ArrayList arrayList = new ArrayList();
            // A service is preselected only when the item offers exactly one; with several, null
            // is passed and prepareRequest decides.
            OrderHelper.prepareRequest(item, item.getServices().size() == 1 ? (Service) item.getServices().get(0) : null, arrayList, request);
            subscriptionInfo = SubscriptionApi.fetchSubscriptionStatus(request.service);
        } else {
            // A subscription status already on the request is reused, so no network call is made
            // for it.
            subscriptionInfo = request.subscriptionInfo;
            if (subscriptionInfo == null) {
                subscriptionInfo = SubscriptionApi.fetchSubscriptionStatus(service);
            }
        }
        return subscriptionInfo;
    }
}
