/*
 * Background task that replaces the subscription for one title. It marks the relay as loading and
 * removes any local subscription with the same service and cid, which also deletes its server
 * order. It then optionally creates a new order and republishes the table. doInBackground returns
 * an error text, or null on success, and onPostExecute turns that into onSuccess or onFailure on
 * the main thread.
 */
package app.subscriptions;

import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;

import java.util.ArrayList;
import java.util.List;

import app.downloads.MainThreadHandler;
import app.downloads.Resource;
import io.reactivex.subjects.BehaviorSubject;
import app.logging.Logger2;
import subscriptions.IxnoTorSubscription;

public final class SubscriptionUpdateTask extends AsyncTask<Void, Void, String> {

    public final Service service;
    public final SubscriptionManager.SubscriptionCallback callback;

    public final boolean refresh;
    public final boolean createOrder;
    public final boolean includeSupplements;
    public final String cid;

    public SubscriptionUpdateTask(Service service,
                                  SubscriptionManager.SubscriptionCallback callback, String cid,
                                  boolean refresh, boolean createOrder, boolean includeSupplements) {
        super();
        this.cid = cid;
        this.service = service;
        this.refresh = refresh;
        this.createOrder = createOrder;
        this.includeSupplements = includeSupplements;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Void[] params) {
        MainThreadHandler.initMainHandler();
        MainThreadHandler.mainHandler.post(new SubscriptionRefresher());
        BehaviorSubject<Resource<List<IxnoTorSubscription>>> relay = SubscriptionManager.subscriptionsRelay;
        Resource<List<IxnoTorSubscription>> subscriptions = relay.getValue();
        relay.onNext(Resource.Companion.loading(subscriptions, subscriptions.getCanRetry()));

        // This snapshot is taken before any change so that notifyChange has the earlier list to
        // compare against.
        ArrayList<IxnoTorSubscription> prev = SubscriptionManager.loadSubscriptions();
        final String pcid = cid;
        final Service psvc = service;

        // This is null when service is null, because findSubscription runs no query then.
        IxnoTorSubscription existing = SubscriptionManager.findSubscription(psvc, pcid);

        if (existing != null) {
            // With refresh true this blocks until a full resync finishes. keepParent false sends
            // no keep-parent element.
            SubscriptionManager.removeSubscription(existing, refresh, false);
        }

        String error = null;
        // With createOrder false the task only removes, and it still reports success.
        if (createOrder) {
            try {
                SubscriptionOrders.createOrder(psvc, pcid, includeSupplements);
            } catch (ResponseException e) {
                Logger2.logError(e);
                // Falls through to the republish below, so observers leave the loading
                // state. A null errorMessage would be reported as success by onPostExecute.
                error = e.errorMessage;
            }
        }

        // Reloaded after the work so the published list and the auto-delivery switch reflect both
        // the removal and any new order. This runs even when the order failed.
        ArrayList<IxnoTorSubscription> subscriptions1 = SubscriptionManager.loadSubscriptions();
        SubscriptionManager.notifyChange(prev, subscriptions1);

        MainThreadHandler.initMainHandler();
        MainThreadHandler.mainHandler.post(new SubscriptionsPublisher(subscriptions1));

        return error;
    }

    @Override
    public void onPostExecute(String result) {
        SubscriptionManager.SubscriptionCallback callback = this.callback;
        // A null result means success. Any non-null text goes to onFailure.
        if (result == null) {
            callback.onSuccess();
        } else {
            callback.onFailure(result);
        }
    }
}
