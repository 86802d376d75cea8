/*
 * When called, reports the given feed array to the feed's progress callback, then returns the same
 * array so it can continue down a stream.
 */
package app.articles;

import com.google.gson.JsonArray;

import java.util.concurrent.Callable;

public final class ItemsUpdateTask implements Callable<JsonArray> {
    public final BaseFeed baseFeed;
    public final JsonArray feed;

    public ItemsUpdateTask(BaseFeed baseFeed, JsonArray feed) {
        this.baseFeed = baseFeed;
        this.feed = feed;
    }

    @Override
    public final JsonArray call() {
        baseFeed.notifyProgress(feed, 1, 0);
        return feed;
    }
}
