/*
 * Serves as both an RxJava Function and a Predicate, backed by a single Kotlin Function1.
 */
package app.catalog.load;

import app.accounts.list.InvokeHelpersKt;

public final class SwitchFunctionHolder implements io.reactivex.functions.Function, io.reactivex.functions.Predicate {

    public final int variant;

    public final kotlin.jvm.functions.Function1 source;

    public SwitchFunctionHolder(int variant, kotlin.jvm.functions.Function1 source) {
        this.variant = variant;
        this.source = source;
    }

    @Override
    public Object apply(Object obj) {
        // Both branches cast the result to MaybeSource, so apply behaves the same for every
        // variant.
        switch (this.variant) {
            case 0:
                return (io.reactivex.MaybeSource) InvokeHelpersKt.invokeChecked(this.source, "$tmp0", obj, "p0", obj);
            default:
                return (io.reactivex.MaybeSource) InvokeHelpersKt.invokeChecked(this.source, "$tmp0", obj, "p0", obj);
        }
    }

    @Override
    public boolean test(Object obj) {
        // test ignores the variant and unboxes the Boolean the function returns; a null result
        // throws NullPointerException.
        return ((Boolean) InvokeHelpersKt.invokeChecked(this.source, "$tmp0", obj, "p0", obj)).booleanValue();
    }
}
