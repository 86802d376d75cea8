/*
 * Fetches one page of a monitor's articles from the TopNewsFeed/GetMonitorArticles endpoint and
 * turns the response into list items through MultiTypeConsumerFunction. Page size, direction and
 * showSame are fixed, while the token is read from the feed's inherited state.
 */
package app.articles;

import app.bookdetails.MultiTypeConsumerFunction;
import app.catalog.items.ListItem;
import app.monitor.DataProviderParams;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.List;

public final class MonitorFeed extends FeedSource {
    public final DataProviderParams monitor;

    public MonitorFeed(Service service, DataProviderParams monitor) {
        super(service);
        this.monitor = monitor;
    }

    @Override
    public final String getSourceName() {
        return "profile";
    }

    @Override
    public final io.reactivex.Observable<List<ListItem>> fetchPage() {
        final int pageSize = 20;
        final String direction = "1";
        final boolean showSame = true;

        final Service s = getService();
        final String token = this.token;
        final long monitorId = monitor.monitorId;

        RestRequest request = new RestRequest(s, "TopNewsFeed/GetMonitorArticles");
        request.addQueryParam("dir", direction);
        // String.valueOf(true) sends the flag as the text true.
        request.addQueryParam("showSame", String.valueOf(showSame));
        request.addQueryParam("pageSize", String.valueOf(pageSize));
        request.addQueryParam("monitor", String.valueOf(monitorId));
        request.addQueryParam("token", token);

        // onTerminateDetach drops references to the downstream once the request ends, and later
        // work runs on the computation scheduler.
        io.reactivex.Single response = request.get().onTerminateDetach().observeOn(io.reactivex.schedulers.Schedulers.computation());
        return response.flatMap(new MultiTypeConsumerFunction(3, this)).toObservable();
    }
}
