/*
 * One class serves as both an RxJava Function and a Predicate, backed by a single Kotlin
 * Function1. The variant number only chooses how apply casts the mapper's result.
 */
package app.catalog.load;

import app.accounts.list.InvokeHelpersKt;
import com.evsanor.pressreader.android.core.Service;

import java.util.List;

public final class ServiceMapper2 implements io.reactivex.functions.Function, io.reactivex.functions.Predicate {

    public final int variant;

    public final kotlin.jvm.functions.Function1 source;

    public ServiceMapper2(int variant, kotlin.jvm.functions.Function1 source) {
        this.variant = variant;
        this.source = source;
    }

    @Override
    public Object apply(Object obj) {
        // Variant 0 expects a List, variant 1 a Service, and every other value a MaybeSource.
        switch (this.variant) {
            case 0:
                return (List) InvokeHelpersKt.invokeChecked(this.source, "$tmp0", obj, "p0", obj);
            case 1:
                return (Service) InvokeHelpersKt.invokeChecked(this.source, "$tmp0", obj, "p0", obj);
            default:
                return (io.reactivex.MaybeSource) InvokeHelpersKt.invokeChecked(this.source, "$tmp0", obj, "p0", obj);
        }
    }

    @Override
    public boolean test(Object obj) {
        // test ignores the variant. The result is cast to Boolean and unboxed, so a null result
        // throws NullPointerException.
        return ((Boolean) InvokeHelpersKt.invokeChecked(this.source, "$tmp0", obj, "p0", obj)).booleanValue();
    }
}
