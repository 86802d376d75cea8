/*
 * An Rx error mapper that discards any Throwable, its type and message included, and returns a new
 * empty JsonArray in its place.
 */
package app.catalog2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.reactivex.functions.Function;

/** A failed collections request gives an empty list of collections. */
public final class CollectionsErrorMapper implements Function<Throwable, JsonElement> {
    @Override
    public JsonElement apply(Throwable error) {
        return new JsonArray();
    }
}
