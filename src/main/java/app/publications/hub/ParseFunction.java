/*
 * Passes apply's argument to a Kotlin Function1 through InvokeHelpersKt.invokeChecked and returns
 * the result as an RxJava SingleSource.
 */
package app.publications.hub;

import app.accounts.list.InvokeHelpersKt;

/**
 * Adapts a hub load function to the io.reactivex.functions.Function apply interface.
 */
public final class ParseFunction implements io.reactivex.functions.Function {
    public final kotlin.jvm.functions.Function1 function;

    public ParseFunction(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object o) {
        // The cast throws ClassCastException when the function returns a non-SingleSource; a null
        // result passes the cast unchanged.
        return (io.reactivex.SingleSource) InvokeHelpersKt.invokeChecked(this.function, "$tmp0", o, "p0", o);
    }
}
