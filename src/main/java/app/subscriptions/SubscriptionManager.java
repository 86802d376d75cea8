/*
 * Static entry point for subscriptions kept in a local SQLite table and mirrored to observers
 * through a BehaviorSubject. Adding runs on a background task. Removing deletes the server order
 * and the local row, then optionally resyncs. Syncing runs SubscriptionLoader on an IO thread. The
 * read helpers turn cursor rows into subscription objects, and notifyChange flips the
 * auto-delivery setting by comparing the lists before and after a change.
 */
package app.subscriptions;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.config.AppSettings;
import app.db2.BaseDao;
import app.di5.AppRoot;
import app.downloads.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import app.logging.Logger2;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFromCallable;
import subscriptions.IxnoTorSubscription;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionManager {

    public interface SubscriptionCallback {
        void onSuccess();

        void onFailure(String error);
    }

    public static final SubscriptionDao subscriptionDao = new SubscriptionDao(AppRoot.getInstance().dataStorage);
    public static final SubscriptionOrders orderApi = new SubscriptionOrders();
    public static final ServiceManager serviceManager = AppRoot.getInstance().getServiceManager();

    public static final AppSettings notifier = AppRoot.getInstance().getUserSettings();

    /**
     * The relay starts as an Empty resource, so a new subscriber gets a value at once. Runnables
     * posted to the main thread then move it through loading and success.
     */
    public static final BehaviorSubject<Resource<List<IxnoTorSubscription>>> subscriptionsRelay = BehaviorSubject.createDefault(new Resource.Empty<>());

    /**
     * Returns at once, and the outcome reaches the callback on the main thread.
     * THREAD_POOL_EXECUTOR lets several such tasks run in parallel rather than one after another.
     */
    public static void addSubscription(Service service, SubscriptionCallback callback, String cid,
                                       boolean refresh, boolean createOrder, boolean includeSupplements) {
        new SubscriptionUpdateTask(service, callback, cid,
                refresh, createOrder, includeSupplements)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Every exception, including one from the server delete, is logged and not thrown, so callers
     * get no failure signal.
     */
    public static void removeSubscription(IxnoTorSubscription subscription, boolean refresh, boolean keepParent) {
        try {
            Service service = serviceManager.getService(subscription.getServiceName());
            SubscriptionOrders.deleteOrder(service, subscription.getId(), subscription.getCid(), refresh, keepParent);

            try {
                SQLiteDatabase database = subscriptionDao.dbHelper.getDatabase();
                // The clause matches on id alone, across all services. Because the id is a long,
                // concatenating it needs no quoting. A failed local delete is logged and does not
                // stop the resync.
                database.delete("subscriptions", "id = " + subscription.getId(), null);
            } catch (Exception e) {
                Logger2.logError(e);
            }

            if (refresh) {
                // Waited for, as createOrder does, so the sync runs and the caller then reads the
                // resynced list (no second sync racing the caller's own); failures are logged below.
                syncSubscriptions().blockingGet();
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * Nothing runs until the Single is subscribed to. Each subscription runs a fresh
     * SubscriptionLoader on the IO scheduler.
     */
    public static Single<ArrayList<IxnoTorSubscription>> syncSubscriptions() {
        return new SingleFromCallable<ArrayList<IxnoTorSubscription>>(new SubscriptionLoader())
                .subscribeOn(Schedulers.io());
    }

    public static ArrayList<IxnoTorSubscription> loadSubscriptions() {
        SubscriptionDao dao = subscriptionDao;
        // The cursor is handed to readSubscriptions, which closes it.
        Cursor cursor = BaseDao.query(dao.dbHelper.getDatabase(), "subscriptions", null, null, null, null);

        return readSubscriptions(cursor);
    }

    public static IxnoTorSubscription findSubscription(Service service, String cid) {
        SubscriptionDao dao = subscriptionDao;
        Cursor cursor = null;

        // With a null service no query runs, so readSubscriptions gets null and this method
        // returns null.
        if (service != null) {
            // SQLite matches column names case-insensitively, so CID and SERVICE_NAME find the cid
            // and service_name columns. Only the first matching row is returned.
            cursor = BaseDao.query(dao.dbHelper.getDatabase(), "subscriptions", null, "CID=? AND SERVICE_NAME=?", new String[]{cid, service.getName()}, null);
        }

        ArrayList<IxnoTorSubscription> subscriptions = readSubscriptions(cursor);

        if (subscriptions != null && !subscriptions.isEmpty()) {
            return subscriptions.get(0);
        }

        return null;
    }

    /**
     * Returns null for a null cursor and otherwise a list, which is empty when there are no rows.
     * The finally block closes the cursor even if reading throws.
     */
    public static ArrayList<IxnoTorSubscription> readSubscriptions(Cursor cursor) {
        if (cursor == null) return null;

        try {
            // Indexes are looked up once by name, so the column order of the query does not
            // matter.
            int id = cursor.getColumnIndex("id");
            int serviceId = cursor.getColumnIndex("service_name");
            int cid = cursor.getColumnIndex("cid");
            int title = cursor.getColumnIndex("title");
            int country = cursor.getColumnIndex("country");
            int language = cursor.getColumnIndex("language");

            ArrayList<IxnoTorSubscription> list = new ArrayList<>();

            while (cursor.moveToNext()) {
                IxnoTorSubscription sub = new IxnoTorSubscription(
                        cursor.getLong(id),
                        cursor.getString(serviceId),
                        cursor.getString(cid),
                        cursor.getString(title),
                        cursor.getString(country),
                        cursor.getString(language));
                list.add(sub);
            }

            return list;
        } finally {
            cursor.close();
        }
    }

    // Switches auto-delivery off when no subscriptions remain, on when the first one appears.
    public static void notifyChange(ArrayList<IxnoTorSubscription> prev, ArrayList<IxnoTorSubscription> curr) {
        // For example, prev [] with curr [A] turns it on, and prev [A] with curr [A, B] leaves it
        // alone. An empty curr turns it off whatever prev held.
        if (curr.isEmpty()) {
            notifier.setIxnoTor(false, false);
        } else if (prev.isEmpty() && !curr.isEmpty()) {
            notifier.setIxnoTor(true, false);
        }
    }
}
