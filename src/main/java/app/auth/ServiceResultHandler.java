/*
 * Serves two roles. As a Consumer with kind 0 it makes a received Service the checker's current
 * service and runs the storage check with authorization; other kinds do nothing. As a Function it
 * turns one page of a category feed response into a Single of list items. It marks the feed's end
 * when the page is null, malformed or empty, and otherwise adds to the loaded count.
 */
package app.auth;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.articles.CategoryFeed;
import app.catalog.items.ListItem;
import app.catalog.items.ShowMoreItem;

public final class ServiceResultHandler implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    public final int kind;
    /**
     * accept casts this to AuthorizationChecker and apply to CategoryFeed, so its type must fit
     * the method being used.
     */
    public final Object owner;

    public ServiceResultHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    Service service = (Service) obj;
                    AuthorizationChecker authorizationChecker = (AuthorizationChecker) this.owner;
                    authorizationChecker.currentService = service;
                    // The service is stored before the check, so checkStorageAndAuthorize sees it
                    // as currentService.
                    authorizationChecker.checkStorageAndAuthorize(true);
                    return;
                }
        }
    }

    @Override
    public Object apply(Object obj) {
        JsonElement jsonElement = (JsonElement) obj;
        CategoryFeed categoryFeed = (CategoryFeed) this.owner;
        io.reactivex.Single single;
        // A JSON null page means there is no more data, so the feed ends with an empty list, not
        // an error.
        if (jsonElement.isJsonNull()) {
            categoryFeed.endReached = true;
            single = io.reactivex.Single.just(new ArrayList());
        } else {
            JsonObject page = jsonElement.getAsJsonObject();
            // A page without an items array also ends the feed, but as an IOException error.
            if (!page.has("items") || !page.get("items").isJsonArray()) {
                categoryFeed.endReached = true;
                single = io.reactivex.Single.error(new IOException("Something went wrong"));
            } else {
                JsonArray items = page.get("items").getAsJsonArray();
                // An empty items array ends the feed and leaves loadedCount unchanged.
                if (items.size() == 0) {
                    categoryFeed.endReached = true;
                    ArrayList result = new ArrayList();
                    List<ListItem> list = categoryFeed.getLoadedData();
                    // When items have been loaded, a ShowMoreItem is appended only when the list
                    // does not already end with one, to avoid duplicates.
                    if (!list.isEmpty() && !(list.get(list.size() - 1) instanceof ShowMoreItem)) {
                        result.add(new ShowMoreItem());
                    }
                    single = io.reactivex.Single.just(result);
                } else {
                    // loadedCount grows by the page size before parsing; for example, 20 loaded
                    // plus a page of 10 gives 30.
                    categoryFeed.loadedCount = items.size() + categoryFeed.loadedCount;
                    single = categoryFeed.parseFeed(items, categoryFeed.getExtraParams());
                }
            }
        }
        return single;
    }
}
