/*
 * RxJava Function that adapts a Kotlin Function1 mapper.
 */
package app.catalog.load;

import app.accounts.list.InvokeHelpersKt;

import java.util.List;

public final class ListMapper implements io.reactivex.functions.Function {

    public final kotlin.jvm.functions.Function1 mapper;

    public ListMapper(kotlin.jvm.functions.Function1 listMapper) {
        this.mapper = listMapper;
    }

    @Override
    public final Object apply(Object object) {
        // The item is passed to the mapper through invokeChecked, and the result is cast to List;
        // any other result type throws ClassCastException.
        return (List) InvokeHelpersKt.invokeChecked(this.mapper, "$tmp0", object, "p0", object);
    }
}
