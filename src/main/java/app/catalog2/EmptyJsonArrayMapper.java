/*
 * Maps any input, which it ignores, to a fresh empty JsonArray on each call.
 */
package app.catalog2;

import com.google.gson.JsonArray;

public final class EmptyJsonArrayMapper implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object obj) {
        return new JsonArray();
    }
}
