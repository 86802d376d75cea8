/*
 * Replaces any incoming error with Gson's shared JsonNull value, so the stream continues.
 */
package app.articles;

import com.google.gson.JsonNull;

public final class ErrorToNullMapper implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object value) {
        Throwable error = (Throwable) value;
        return JsonNull.INSTANCE;
    }
}
