/*
 * Sends a get-ad-plastic-bag call whose extra XML describes the screen size and every current
 * library item. It returns the Issues parsed from the item elements of the response.
 * IssueElementListener reads those dates back with the same month/day/year US pattern used here.
 */
package app.catalog2;

import android.util.Pair;

import com.evsanor.pressreader.android.core.Service;

import app.library.LibraryItem;
import app.ui2.ViewBounds;
import issues.Issue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class AdPlasticBagApi {
    public static ArrayList<Issue> fetchPlasticBagAds(Service service, ArrayList<LibraryItem> currentItems) {
        ApiCall fetchPlasticBagAdsLoader = new ApiCall("get-ad-plastic-bag", false);
        ArrayList<Issue> items = new ArrayList<>();
        StringBuilder devicesStr = new StringBuilder();
        Pair<Integer, Integer> displaySize = ViewBounds.getDisplaySize();
        // The screen size comes first in the extra XML, with a fixed scale of 1. One item element
        // per library item follows it.
        devicesStr.append(String.format("<screenSize width=\"%1$s\" height=\"%2$s\" scale=\"1\"/>", displaySize.first, displaySize.second));
        for (LibraryItem libraryItem : currentItems) {
            // A new US-locale formatter is made for each item. It writes the issue date with a
            // two-digit month and day and a four-digit year.
            devicesStr.append(String.format("<item cid=\"%1$s\" date=\"%2$s\"/>", libraryItem.getCid(), new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(libraryItem.getIssueDate())));
        }
        fetchPlasticBagAdsLoader.extraXml = devicesStr.toString();
        fetchPlasticBagAdsLoader.responseElement.getChild("item").setStartElementListener(new IssueElementListener(items));
        // Runs synchronously, so the listener has already added one Issue per item element before
        // the list is returned.
        fetchPlasticBagAdsLoader.execute(service, null);

        return items;
    }

}
