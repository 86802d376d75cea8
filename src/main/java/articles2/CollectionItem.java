/*
 * One collection a page set is saved in, read from JSON in the constructor. name stays writable so
 * it can be filled in later, and joinNames turns a group of items into display text.
 */
package articles2;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Date;

import json.JsonUtils;

/**
 * A collection that a page set is saved in: its id, its name (filled in from the user's
 * collections) and when the set was saved there ("savedDate", epoch milliseconds; now when absent).
 */
public final class CollectionItem {
    public final String id;
    public String name;
    public final Date savedDate;

    public CollectionItem(JsonObject json) {
        this.id = JsonUtils.getString(json, "id", (String) null);
        this.name = JsonUtils.getString(json, "name", (String) null);
        // The clock is read when the object is built, so an item without savedDate carries its
        // construction time.
        this.savedDate = new Date(JsonUtils.getLong(json, "savedDate", System.currentTimeMillis()));
    }

    public Date getDate() {
        return savedDate;
    }

    /** The non-empty names of the collections, comma separated (empty for none). */
    public static String joinNames(Collection<?> items) {
        StringBuilder names = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                // Every element must be a CollectionItem; any other type fails the cast.
                String name = ((CollectionItem) item).name;
                if (!TextUtils.isEmpty(name)) {
                    // The separator goes only before the second and later non-empty names, so
                    // "News", null and "Sport" give "News, Sport".
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(name);
                }
            }
        }
        return names.toString();
    }
}
