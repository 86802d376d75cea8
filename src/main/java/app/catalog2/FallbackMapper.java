/*
 * An Rx error mapper that returns a new empty JsonArray for any Throwable; the stored mode does
 * not change the result.
 */
package app.catalog2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.reactivex.functions.Function;

/** A failed list request gives an empty list; mode 0 is the user's collections. */
public final class FallbackMapper implements Function<Throwable, JsonElement> {
    public final int mode;

    public FallbackMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public JsonElement apply(Throwable error) {
        return new JsonArray();
    }
}
