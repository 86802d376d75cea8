/*
 * Rx mapping function that calls a wrapped Kotlin function on its input through
 * InvokeHelpersKt.invokeChecked and casts the result by kind: 0 expects a JsonArray, and any other
 * value expects a ReactiveSource.
 */
package app.listeners;

import com.google.gson.JsonArray;

import app.accounts.list.InvokeHelpersKt;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import app.reactive.ReactiveSource;

public final class ResultMapper implements Function {

    public final int kind;
    public final Function1 tmp;

    public ResultMapper(int kind, Function1 function1) {
        this.kind = kind;
        tmp = function1;
    }

    @Override
    public final Object apply(Object non_null) {
        switch (kind) {
            case 0:
            // A result of the wrong type for the kind fails here with ClassCastException.
            return (JsonArray) InvokeHelpersKt.invokeChecked(tmp, "$tmp0", non_null, "p0", non_null);
            default:
                return (ReactiveSource) InvokeHelpersKt.invokeChecked(tmp, "$tmp0", non_null, "p0", non_null);
        }
    }
}
