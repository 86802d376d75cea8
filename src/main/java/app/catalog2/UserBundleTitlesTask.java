/*
 * Calls get-user-bundles-titles on the given service and returns an ArrayList holding the text of
 * each cid element nested in titles, in the order they appear.
 */
package app.catalog2;

import android.sax.Element;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class UserBundleTitlesTask implements Callable {
    public final Service service;

    public UserBundleTitlesTask(final Service service) {
        this.service = service;
    }

    @Override
    public final Object call() {
        // Collects the cid of every title in the user's bundles
        final ArrayList titlesIssuesList = new ArrayList();

        final ApiCall apiCall = new ApiCall("get-user-bundles-titles", false);
        final Element titleCidElement = apiCall.responseElement.getChild("titles").getChild("cid");
        // The listener is attached before execute. When no cid element appears, the returned list
        // is empty rather than null.
        titleCidElement.setEndTextElementListener(new ListAddingTextListener(titlesIssuesList));
        apiCall.execute(service, null);
        return titlesIssuesList;
    }
}
