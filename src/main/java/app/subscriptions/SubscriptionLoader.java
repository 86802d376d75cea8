/*
 * Rebuilds the local subscription table from the server for every known service and then publishes
 * the result. It posts a loading state to the main thread and snapshots the current rows. For each
 * service it fetches the list, deletes that service's rows and inserts the new ones. A failure for
 * one service is logged and the loop moves on to the next. At the end it compares the before and
 * after tables to switch auto-delivery and posts a Success with the reread list.
 */
package app.subscriptions;

import android.database.sqlite.SQLiteDatabase;
import android.sax.Element;

import com.evsanor.pressreader.android.core.Service;

import app.catalog2.ApiCall;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.downloads.MainThreadHandler;
import app.logging.Logger2;
import subscriptions.IxnoTorSubscription;

public final class SubscriptionLoader implements Callable<ArrayList<IxnoTorSubscription>> {

    @Override
    public ArrayList<IxnoTorSubscription> call() {
        MainThreadHandler.initMainHandler();
        MainThreadHandler.mainHandler.post(new SubscriptionRefresher());
        ArrayList<IxnoTorSubscription> prev = SubscriptionManager.loadSubscriptions();

        for (Service service : SubscriptionManager.serviceManager.getServices()) {
            try {
                ArrayList<IxnoTorSubscription> subscriptions = new ArrayList<>();

                ApiCall call = new ApiCall("get-subscriptions", false);
                call.extraXml = "<subscription-type>All</subscription-type>";

                // The listener must be attached before sendRequest so that items are collected
                // while the response is parsed.
                Element element = call.responseElement.getChild("subscription");
                element.setStartElementListener(new SubscriptionItemListener(service, subscriptions));

                call.sendRequest(service, null, 3000, 30000);

                SubscriptionDao dao = SubscriptionManager.subscriptionDao;
                SQLiteDatabase database = dao.dbHelper.getDatabase();
                // The delete runs only after the request returns without throwing. A failed fetch
                // therefore leaves that service's old rows in place.
                database.delete("subscriptions", "service_name=?", new String[]{service.getName()});

                dao.saveSubscriptions(subscriptions);
            } catch (Exception e) {
                Logger2.Facade logger = Logger2.facade;
                logger.tag("IxnoTor");
                logger.error(e);
            }
        }

        // The list is reread from the table instead of merging the per-service lists, so services
        // whose fetch failed still contribute their old rows.
        ArrayList<IxnoTorSubscription> subscriptions = SubscriptionManager.loadSubscriptions();
        SubscriptionManager.notifyChange(prev, subscriptions);

        MainThreadHandler.initMainHandler();
        MainThreadHandler.mainHandler.post(new SubscriptionsPublisher(subscriptions));

        return subscriptions;
    }
}
