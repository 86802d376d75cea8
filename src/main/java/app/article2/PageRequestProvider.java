/*
 * Supplies UrlBuilder with the thumbnail endpoint and request parameters for one issue image at a
 * given height. getUrl blocks on the service lookup and returns null when offline or without a
 * service. getParams passes the issue's year, date and version with the height and a fixed maximum
 * height of 240, leaving the other slots null.
 */
package app.article2;

import com.evsanor.pressreader.android.core.Service;

import app.catalog2.ServiceUrls;
import app.downloads.NetworkUtils;
import app.downloads.UrlBuilder;

public final class PageRequestProvider implements UrlBuilder.Provider {
    public final int maxHeight;
    public final Service service;
    public final Issue issue;
    public final int height;

    public PageRequestProvider(Issue issue, Service service, int height) {
        this.issue = issue;
        this.service = service;
        this.height = height;
        this.maxHeight = 240;
    }

    @Override
    public final String getUrl() {
        if (NetworkUtils.isConnected() && service != null) {
            return ServiceUrls.thumbnailUrls(service).blockingGet();
        }
        return null;
    }

    @Override
    public final UrlBuilder.Params getParams() {
        return new UrlBuilder.Params(issue.year, Integer.valueOf(this.height), issue.date, null, Integer.valueOf(this.issue.version), null, Integer.valueOf(this.maxHeight), null, null);
    }
}
