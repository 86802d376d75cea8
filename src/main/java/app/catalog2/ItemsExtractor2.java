/*
 * Returns the items member of a JSON object response, or null when that member is absent; a
 * response that is not an object throws.
 */
package app.catalog2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

public final class ItemsExtractor2 implements Function<JsonElement, Object> {
    @Override
    public Object apply(JsonElement response) {
        JsonObject json = response.getAsJsonObject();

        return json.get("items");
    }
}
