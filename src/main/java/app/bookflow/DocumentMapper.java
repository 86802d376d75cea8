package app.bookflow;

import app.accounts.list.InvokeHelpersKt;

import kotlin.jvm.functions.Function1;

public final class DocumentMapper implements io.reactivex.functions.Function {
    public final Function1 function;

    public DocumentMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object o) {
        // Forwards the input to the wrapped function and casts its result to io.reactivex.SingleSource.
        return (io.reactivex.SingleSource) InvokeHelpersKt.invokeChecked(function, "$tmp0", o, "p0", o);
    }
}
