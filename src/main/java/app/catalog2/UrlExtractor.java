/*
 * An Rx mapping from a JSON reply to its url string.
 */
package app.catalog2;

import com.google.gson.JsonElement;

import io.reactivex.functions.Function;

/**
 * Reads the link out of a directlink reply ({"url": "..."}).
 */
public final class UrlExtractor implements Function<JsonElement, String> {
    @Override
    public String apply(JsonElement element) {
        // A reply that is not an object, or has no url, throws here and so fails the stream.
        return element.getAsJsonObject().get("url").getAsString();
    }
}
