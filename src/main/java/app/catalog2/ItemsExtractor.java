/*
 * Holds a JSON response mapper and a small label-building helper.
 */
package app.catalog2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

// Extracts the "items" JsonElement from a JsonObject
public final class ItemsExtractor implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object value) {
        JsonObject jsonObject = ((JsonElement) value).getAsJsonObject();
        // Returns null when the object has no items key; a non-object input makes getAsJsonObject
        // throw.
        return jsonObject.get("items");
    }

    /**
     * A count of 3 between "Page " and " of" gives "Page 3 of".
     */
    public static StringBuilder appendParts(int count, String before, String title) {
        return new StringBuilder(before).append(count).append(title);
    }
}
