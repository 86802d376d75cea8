/*
 * Adapts a Kotlin Function1 to an RxJava Function. apply passes its input through invokeChecked
 * and casts the result to OpenBookHelper.LicenseWithMessage, so any other result type throws
 * ClassCastException.
 */
package app.bookflow;

import app.accounts.list.InvokeHelpersKt;

import kotlin.jvm.functions.Function1;

public final class ItemMapper implements io.reactivex.functions.Function {
    public final Function1 function;

    public ItemMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object o) {
        return (OpenBookHelper.LicenseWithMessage) InvokeHelpersKt.invokeChecked(function, "$tmp0", o, "p0", o);
    }
}
