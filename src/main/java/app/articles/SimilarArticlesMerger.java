/*
 * Fills article data into a similar stories feed array from a response's Articles array, keyed by
 * Id. It then reports progress with the page size and returns the same feed array. Feed entries
 * are read only through lower-case id, type and data keys, and each entry must carry id and type.
 */
package app.articles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SimilarArticlesMerger implements io.reactivex.functions.Function {
    public final BaseFeed similarFeed;
    public final JsonArray feed;
    public final int pageSize;

    public SimilarArticlesMerger(BaseFeed similarFeed, JsonArray feed, int pageSize) {
        this.similarFeed = similarFeed;
        this.feed = feed;
        this.pageSize = pageSize;
    }

    @Override
    public final Object apply(Object response) {
        JsonElement articles = ((JsonElement) response).getAsJsonObject().get("Articles");
        if (articles.isJsonArray()) {
            JsonArray array = articles.getAsJsonArray();
            if (array.size() > 0) {
                Map<String, JsonElement> map = new HashMap<>(array.size());

                for (Iterator iterator = array.iterator(); iterator.hasNext(); ) {
                    JsonElement jsonElement = (JsonElement) iterator.next();
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    String id = jsonObject.get("Id").getAsString();
                    // If an Id repeats, the last article in the response is kept.
                    map.put(id, jsonElement);
                }

                Iterator<JsonElement> iterator = feed.iterator();
                while (iterator.hasNext()) {
                    JsonObject jsonObject = iterator.next().getAsJsonObject();
                    String id = jsonObject.get("id").getAsString();
                    int type = jsonObject.get("type").getAsInt();
                    JsonElement data = jsonObject.get("data");
                    // Only type 1 entries whose data is missing or JSON null are filled, so data
                    // already present is never replaced.
                    if (type == 1 && ((data == null || data.isJsonNull()) && map.containsKey(id))) {
                        jsonObject.add("data", map.get(id));
                    }
                }
            }
        }

        similarFeed.notifyProgress(feed, pageSize, 0);
        return feed;
    }
}
