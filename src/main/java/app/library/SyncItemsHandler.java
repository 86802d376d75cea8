/*
 * Serves two roles, depending on the target. As a Consumer it clears a MyLibraryItemDownloader's
 * detailsTask slot. As a Function it turns a similar-stories response into parsed feed items and
 * tracks the paging offset.
 */
package app.library;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import app.articles.LeadingArticleInserter;
import app.articles.SimilarStoriesFeed;
import app.catalog.items.ShowMoreItem;

public final class SyncItemsHandler implements Consumer, Function {

    public final Object target;

    public SyncItemsHandler(Object target) {
        this.target = target;
    }

    @Override
    public void accept(Object ignored) {
        ((MyLibraryItemDownloader) this.target).detailsTask.set(null);
    }

    @Override
    public Object apply(Object response) {
        SimilarStoriesFeed similarStoriesFeed = (SimilarStoriesFeed) this.target;
        JsonObject asJsonObject = ((JsonElement) response).getAsJsonObject();
        if (asJsonObject.has("Items")) {
            JsonElement jsonElement = asJsonObject.get("Items");
            if (jsonElement.isJsonArray()) {
                JsonArray asJsonArray = jsonElement.getAsJsonArray();
                // An empty Items array marks the end and yields one ShowMoreItem.
                if (asJsonArray.size() == 0) {
                    similarStoriesFeed.endReached = true;
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(new ShowMoreItem());
                    return Single.just(arrayList);
                }
                int offset = similarStoriesFeed.offset;
                // isFirst is taken before the offset moves on.
                boolean isFirst = offset == 0;
                // The offset advances by the item count plus one; for example, an offset of 0 with
                // 10 items becomes 11.
                similarStoriesFeed.offset = offset + asJsonArray.size() + 1;
                Single parseFeedItems = similarStoriesFeed.parseFeed(asJsonArray, similarStoriesFeed.getExtraParams());
                // LeadingArticleInserter runs on the parsed list only when parsing succeeds, and
                // gets isFirst from the old offset.
                return parseFeedItems.doOnSuccess(new LeadingArticleInserter(similarStoriesFeed, isFirst));
            }
        }
        // A missing or non-array Items field yields an error Single.
        return Single.error(new IOException("Something went wrong"));
    }
}
