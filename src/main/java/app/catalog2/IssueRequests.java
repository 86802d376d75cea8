/*
 * Groups three unrelated issue helpers. One sends an XML delete-messages call, one requests page
 * metadata over REST, and one copies issue attributes from a SAX start element into a holder's
 * IssueDateInfo.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.downloads.BooleanHolder;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

public final class IssueRequests {
    public static void deleteMessages(Service service, ArrayList ids) {
        // An empty list sends no request at all.
        if (ids.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = ids.iterator();
        while (it.hasNext()) {
            // Each element must be a Long; ids 7 and 9 produce <message id='7'/><message id='9'/>.
            long id = (Long) it.next();
            sb.append("<message id='");
            sb.append(id);
            sb.append("'/>");
        }
        ApiCall request = new ApiCall("delete-messages", false);
        request.extraXml = sb.toString();
        request.execute(service, null);
    }

    public static io.reactivex.Single fetchPagesMetadata(Service service, String query, int... ids) {
        StringBuilder numbers = new StringBuilder();
        boolean isFirst = true;
        // Joins ids with commas and no spaces, so 1, 2, 5 becomes "1,2,5", and no ids give an
        // empty value.
        for (int id : ids) {
            if (isFirst) {
                isFirst = false;
            } else {
                numbers.append(",");
            }
            numbers.append(id);
        }
        RestRequest restRequest = new RestRequest(service, "pagesmetadata");
        restRequest.addQueryParam("issue", query);
        restRequest.addQueryParam("pagenumbers", numbers.toString());
        return restRequest.get();
    }

    public static void applyIssueAttributes(BooleanHolder<IssueDateInfo> holder, Attributes attributes) {
        int expungeVersionIdx = attributes.getIndex("expunge-id");
        // expunge-id wins over expunge-version when both are present; with neither, expungeId
        // keeps its previous value.
        if (expungeVersionIdx != -1) {
            holder.value.expungeId = attributes.getValue("expunge-id");
        } else {
            expungeVersionIdx = attributes.getIndex("expunge-version");
            if(expungeVersionIdx != -1) {
                holder.value.expungeId = attributes.getValue("expunge-version");
            }
        }
        try {
            // A missing issue-version leaves issueVersion unchanged; a non-numeric one is logged
            // and also leaves it unchanged.
            String version = attributes.getValue("issue-version");
            if(version != null) {
                holder.value.issueVersion = Integer.parseInt(version);
            }
        } catch(NumberFormatException e) {
            timber.log.Timber.e(e);
        }

        // cid is copied only when the attribute exists, even if its value is empty.
        if(attributes.getIndex("cid") == -1) {
            return;
        }

        holder.value.cid = attributes.getValue("cid");
    }
}
