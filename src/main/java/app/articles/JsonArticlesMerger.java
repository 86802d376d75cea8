/*
 * Fills the article data of raw feed entries from a response's Articles array, keyed by Id. It
 * then reports progress and returns the same items array, now changed in place. Progress is
 * reported even when the response holds no articles.
 */
package app.articles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class JsonArticlesMerger implements io.reactivex.functions.Function<JsonElement, JsonArray> {
    public final BaseFeed baseFeed;
    public final JsonArray items;

    public JsonArticlesMerger(BaseFeed baseFeed, JsonArray items) {
        this.baseFeed = baseFeed;
        this.items = items;
    }

    @Override
    public final JsonArray apply(JsonElement response) {
        JsonElement articles = response.getAsJsonObject().get("Articles");
        if (articles.isJsonArray()) {
            JsonArray array = articles.getAsJsonArray();
            if (array.size() > 0) {
                Map<String, JsonElement> articlesMap = new HashMap<>(array.size());
                for (JsonElement jsonElement : array) {
                    articlesMap.put(jsonElement.getAsJsonObject().get("Id").getAsString(), jsonElement);
                }

                for (JsonElement jsonElement : items) {
                    JsonObject item = jsonElement.getAsJsonObject();
                    // Entries may use capitalised or lower-case keys; the capitalised key is read
                    // first.
                    String id = (item.has("Id") ? item.get("Id") : item.get("id")).getAsString();
                    int type = item.has("Type") ? item.get("Type").getAsInt() : item.get("type").getAsInt();
                    // Only article entries of type 1 with no Data, or a JSON null Data, are
                    // filled. So {"id":"a7","type":1} gains Data when an article with Id a7 came
                    // back, and an existing Data is never overwritten.
                    if (type == 1 && (!item.has("Data") || item.get("Data").isJsonNull()) && articlesMap.containsKey(id)) {
                        item.add("Data", articlesMap.get(id));
                    }
                }
            }
        }

        baseFeed.notifyProgress(items, 1, 0);
        return items;
    }
}
