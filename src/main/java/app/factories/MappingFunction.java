package app.factories;

import app.accounts.list.InvokeHelpersKt;
import io.reactivex.SingleSource;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

/**
 * Adapts a Kotlin Function1 to the Function interface by passing the argument through a checked
 * invoke.
 */
public final class MappingFunction implements Function {
    public final Function1 mapper;

    public MappingFunction(final Function1 mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Object apply(final Object id) {
        // The result is cast to SingleSource, so a mapper returning any other type fails here.
        return (SingleSource) InvokeHelpersKt.invokeChecked(this.mapper, "$tmp0", id, "p0", id);
    }
}
