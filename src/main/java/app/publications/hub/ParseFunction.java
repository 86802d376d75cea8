package app.publications.hub;

import app.accounts.list.InvokeHelpersKt;

/**
 * Adapts a HubLoadFunction to the fx.i_2 apply interface.
 */
public final class ParseFunction implements fx.i_2 {
    public final qy.l_2 function;

    public ParseFunction(HubLoadFunction function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object o) {
        // The call goes through invokeChecked with the same object as both the receiver-check and
        // argument.
        return (ax.z_2) InvokeHelpersKt.invokeChecked(this.function, "$tmp0", o, "p0", o);
    }
}
