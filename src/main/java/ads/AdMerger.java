/*
 * Finds the first ad that matches the item by title and day. It copies that ad's six bag URLs into
 * a fresh AdvertisementInfo on the item and stops there, so later matching ads are ignored.
 */
package ads;

import app.ads.AdvertisementInfo;
import app.library.LibraryItem;

import issues.Issue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Gives a library item the advertisement bags that the plastic-bag ad request returned for it.
 */
public final class AdMerger {

    /**
     * An ad belongs to the item with its cid and issue date (the day, as the request sent it); an
     * undated ad belongs to every issue of the title. An item that has no ad keeps its bags.
     */
    public static void merge(List<Issue> ads, LibraryItem item) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // formats in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Date itemDate = item.getIssueDate();
        for (Issue ad : ads) {
            // The cid match ignores case, and an ad with no cid never matches.
            if (ad.cid == null || !ad.cid.equalsIgnoreCase(item.getCid())) {
                continue;
            }
            // Dates are compared as formatted days, so two times on the same calendar day match. A
            // dated ad is skipped when either date is missing.
            if (!ad.undated && (ad.issueDate == null || itemDate == null
                    || !format.format(ad.issueDate).equals(format.format(itemDate)))) {
                continue;
            }
            AdvertisementInfo info = new AdvertisementInfo();
            info.bag = ad.url;
            info.unreadBag = ad.unreadUrl;
            info.adviceBag = ad.adviseUrl;
            info.newstandBag = ad.newstandUrl;
            info.newstandUnreadBag = ad.unreadNewstandUrl;
            info.newstandAdviceBag = ad.adviceNewstandUrl;
            item.advertisement = info;
            return;
        }
    }
}
