/*
 * Maps one parsed JSON reply into an IssuePageSets as an Rx mapping step, building one PageSet per
 * item with its pages and collection ids in reply order.
 */
package app.catalog2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.article2.IssuePageSets;
import articles2.PageSet;
import json.JsonUtils;

/**
 * Reads the page sets of an issue: an array (or an object with an "items" array) of objects with
 * "id", the page numbers in "pages" and the collections the set is saved in ("collections", ids
 * or objects with an "id").
 */
public final class PageSetMapper implements io.reactivex.functions.Function<Object, IssuePageSets> {

    @Override
    public IssuePageSets apply(Object o) {
        // Any input that is not a Gson element fails here with a ClassCastException.
        JsonElement root = (JsonElement) o;
        JsonArray items = root.isJsonArray() ? root.getAsJsonArray() : JsonUtils.getArray("items", root);
        IssuePageSets result = new IssuePageSets();
        // No items array means an empty IssuePageSets, not an error.
        if (items == null) {
            return result;
        }
        for (JsonElement item : items) {
            // Every item must be an object; getAsJsonObject throws for anything else and fails the
            // stream.
            JsonObject json = item.getAsJsonObject();
            PageSet pageSet = new PageSet();
            // id and key get the same value, which is null when getString falls back to its null
            // default.
            pageSet.id = pageSet.key = JsonUtils.getString(json, "id", (String) null);
            JsonArray pages = JsonUtils.getArray("pages", json);
            if (pages != null) {
                for (JsonElement page : pages) {
                    // Each page must be numeric, since getAsInt throws on other values.
                    pageSet.pages.add(page.getAsInt());
                }
            }
            JsonArray collections = JsonUtils.getArray("collections", json);
            if (collections != null) {
                for (JsonElement collection : collections) {
                    // Entries may be bare ids or objects, so ["a", {"id":"b"}, {}] gives a and b;
                    // the empty object yields the null default and is skipped.
                    String id = collection.isJsonObject() ? JsonUtils.getString(collection, "id", (String) null) : collection.getAsString();
                    if (id != null) {
                        pageSet.collectionIds.add(id);
                    }
                }
            }
            result.pageSets.add(pageSet);
        }
        return result;
    }
}
