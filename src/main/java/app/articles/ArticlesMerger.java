/*
 * Attaches linked articles from a server response to the feed's article items. The response's
 * Articles array is parsed into a map keyed by Id. Each ArticleItem's feed section entries are
 * then looked up in that map, and every hit is added to the item's links with its section set. The
 * same items list is changed in place and returned.
 */
package app.articles;

import app.article2.Article;
import app.article2.HomeFeedSectionInfo;
import app.article3.ArticleParser;
import app.catalog.items.ArticleItem;
import app.catalog.items.ListItem;
import app.logging.Logger2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ArticlesMerger implements io.reactivex.functions.Function<JsonElement, List<ListItem>> {
    public final BaseFeed baseFeed;
    public final List<ListItem> items;

    public ArticlesMerger(BaseFeed baseFeed, List<ListItem> items) {
        this.baseFeed = baseFeed;
        this.items = items;
    }

    @Override
    public final List<ListItem> apply(JsonElement response) {
        JsonObject content = response.getAsJsonObject();
        JsonElement articles = content.get("Articles");

        if (articles.isJsonArray()) {
            JsonArray array = articles.getAsJsonArray();
            // Progress is reported before the size check, so an empty Articles array still
            // notifies the feed.
            baseFeed.notifyProgress(array, 1, 1);
            if (array.size() > 0) {
                Map<String, Article> map = new HashMap<>(array.size());

                for (Iterator iterator = array.iterator(); iterator.hasNext(); ) {
                    JsonElement jsonElement = (JsonElement) iterator.next();
                    // A malformed entry is logged and skipped, so one bad article does not drop
                    // the others. If an Id repeats, the last parsed article is kept.
                    try {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        String id = jsonObject.get("Id").getAsString();
                        map.put(id, ArticleParser.parseArticle(jsonObject));
                    } catch (Exception exception) {
                        Logger2.log(exception);
                    }
                }

                for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                    ListItem listItem = (ListItem) iterator.next();
                    if ((listItem instanceof ArticleItem)) {
                        ArticleItem article = (ArticleItem) listItem;
                        // Items without a links list cannot take linked articles and are passed
                        // over.
                        if (article.article.links == null)
                            continue;

                        for (HomeFeedSectionInfo info : article.article.feedItems) {
                            String id = info.getId();
                            if (map.containsKey(id)) {
                                Article linked = map.get(id);
                                if (linked != null) {
                                    // The map holds one Article per Id. If several items reference
                                    // the same Id, they share that instance, and whichever sets
                                    // the section last wins.
                                    linked.setHomeFeedSection(info.getSection());
                                    article.article.links.add(linked);
                                }
                            }
                        }
                    }
                }
            }
        }
        return items;
    }
}
