/*
 * Builds XML request bodies for the server's order calls: creating a one-year, every-day
 * auto-delivery order, and deleting an order by item id. createOrder reads the server's status
 * text through a ResultStatusListener and then waits for a full resync before returning.
 * deleteOrder sends its request and checks no result.
 */
package app.subscriptions;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;

import app.catalog2.ApiCall;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.downloads.BooleanHolder;

import app.logging.Logger2;

public final class SubscriptionOrders {

    /**
     * Places a one-year, every-day auto-delivery order for the title and then resyncs. A failed
     * status, a ResponseException or any other error (network, parsing) reaches the caller as a
     * ResponseException.
     */
    public static void createOrder(Service service, String cid,
                                   boolean includeSupplements) throws ResponseException {
        try {
            StringBuilder builder = new StringBuilder();

            // Locale.US keeps the digits and separators fixed whatever the device locale. The same
            // calendar supplies today as the start and, after adding one year, the end.
            DateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Calendar calendar = Calendar.getInstance();

            // The holder stays unset if the response has no status element, and the check below
            // treats that as failure.
            BooleanHolder result = new BooleanHolder();

            builder.append("<activation-id>").append(service.getActivationId()).append("</activation-id>");
            builder.append("<CID>").append(cid).append("</CID>");
            builder.append("<subscribe-only>1</subscribe-only>");
            builder.append("<start-date>").append(format.format(calendar.getTime())).append("</start-date>");

            calendar.add(Calendar.YEAR, 1);

            builder.append("<end-date>").append(format.format(calendar.getTime())).append("</end-date>");
            builder.append("<include-supplements>").append(includeSupplements ? 1 : 0).append("</include-supplements>");
            builder.append("<print-copies>0</print-copies>");
            builder.append("<schedule-Mon>1</schedule-Mon>");
            builder.append("<schedule-Tue>1</schedule-Tue>");
            builder.append("<schedule-Wed>1</schedule-Wed>");
            builder.append("<schedule-Thu>1</schedule-Thu>");
            builder.append("<schedule-Fri>1</schedule-Fri>");
            builder.append("<schedule-Sat>1</schedule-Sat>");
            builder.append("<schedule-Sun>1</schedule-Sun>");

            ApiCall call = new ApiCall("create-order2", false);
            // The listener must be attached before execute so the status text is captured during
            // parsing.
            call.responseElement.getChild("status")
                    .setEndTextElementListener(new ResultStatusListener(result));
            call.extraXml = builder.toString();
            call.execute(service, null);

            // The comparison is exact and case-sensitive, so any other text, or none at all,
            // counts as failure.
            if (!"AddOrder OK".equals(result.value)) throw new ResponseException(-1, "Failed");
        } catch (ResponseException e) {
            Logger2.logError(e);
            // Rethrown unchanged so that its own code and message reach the caller.
            throw e;
        } catch (Exception e) {
            Logger2.Facade logger = Logger2.facade;
            logger.tag("IxnoTor");
            logger.error(e);
            // A null message would read as success to the caller, so "Failed" stands in for it.
            throw new ResponseException(-1, e.getMessage() != null ? e.getMessage() : "Failed");
        }

        // Reached only on success.
        // Waited for, so the caller reads the local list with the new order in it.
        SubscriptionManager.syncSubscriptions().blockingGet();
    }

    /**
     * Without includeSupplements only the item id is sent and keepParent is ignored. With it, the
     * CID and the supplements flag are added, and keepParent adds keep-parent on top.
     */
    public static void deleteOrder(Service service, long itemId, String cid, boolean includeSupplements, boolean keepParent) {
        ApiCall call = new ApiCall("delete-order", false);

        // For example, item 42 with cid "abc", includeSupplements true and keepParent false sends
        // "<item-id>42</item-id> <CID>abc</CID> <include-supplements>1</include-supplements>".
        String params = "<item-id>" + itemId + "</item-id>";
        if (includeSupplements) {
            params += " <CID>" + cid + "</CID> <include-supplements>1</include-supplements>";

            if (keepParent) {
                params += " <keep-parent>1</keep-parent>";
            }
        }

        call.extraXml = params;
        call.execute(service, null);
    }
}
