/*
 * Mode 0 works as a plain mapper that forwards the input to a wrapped one-argument function. Any
 * other mode treats the source as a CatalogLoader and the input as a list of CatalogItem. It then
 * replaces that service's rows in my_library_recent_orders with the list and emits true.
 */
package app.catalog2;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.catalog3.CatalogLoader;
import app.di5.AppRoot;
import kotlin.jvm.functions.Function1;
import io.reactivex.functions.Function;
import app.logging.Logger2;
import app.catalog.CatalogItem;

import java.util.List;

public final class RecentOrdersWriter implements Function<Object, Object> {
    public final int mode;
    public final Object source;

    public RecentOrdersWriter(int mode, Object source) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public Object apply(Object t) {
        switch (mode) {
            case 0: {
                return ((Function1) this.source).invoke(t);
            }
            default: {
                List<CatalogItem> recentOrders = (List<CatalogItem>) t;
                long serviceId = ((CatalogLoader) source).getService().id;

                // The delete and the inserts share one transaction, so the old rows go away only
                // if every new row is written. For example, for service 7 with three orders, the
                // rows with service_id 7 are deleted and three rows are inserted.
                SQLiteDatabase db = AppRoot.getInstance().dataStorage.getWritableDatabase();
                try {
                    db.beginTransaction();
                    try {
                        db.delete("my_library_recent_orders", "service_id=?", new String[]{String.valueOf(serviceId)});
                    } catch (Exception e) {
                        Logger2.logError(e);
                    }

                    DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "my_library_recent_orders");
                    try {
                        // Column indexes are looked up once and reused for every row.
                        final int serviceIdColumn = ih.getColumnIndex("service_id");
                        final int cidColumn = ih.getColumnIndex("CID");
                        final int issueDateColumn = ih.getColumnIndex("issue_date");
                        final int widthColumn = ih.getColumnIndex("width");
                        final int heightColumn = ih.getColumnIndex("height");

                        for (CatalogItem recentOrder : recentOrders) {
                            ih.prepareForInsert();
                            ih.bind(serviceIdColumn, serviceId);
                            ih.bind(cidColumn, recentOrder.getCid());
                            // The issue date is stored as epoch milliseconds. A null date, width
                            // or height throws, which skips setTransactionSuccessful and rolls
                            // back the delete as well.
                            ih.bind(issueDateColumn, recentOrder.getIssueDate().getTime());
                            ih.bind(widthColumn, recentOrder.getWidth().intValue());
                            ih.bind(heightColumn, recentOrder.getHeight().intValue());
                            ih.execute();
                        }
                    } finally {
                        ih.close();
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger2.logError(e);
                } finally {
                    db.endTransaction();
                }
                // Returns true even when the write was logged and rolled back.
                return true;
            }
        }
    }
}
