package app.catalog.load;

import app.accounts.list.InvokeHelpersKt;

/**
 * Copy of SwitchFunctionHolder with the same behaviour: variant only selects between identical
 * apply branches.
 */
public final class SwitchFunctionHolderB implements rxfunctions.Function2, rxfunctions.Predicate2 {

    public final int variant;

    public final lambdas.Lambda1 source;

    public SwitchFunctionHolderB(int i, lambdas.Lambda1 function1) {
        this.variant = i;
        this.source = function1;
    }

    @Override
    public Object apply(Object obj) {
        // Each variant casts to MaybeResult, so any variant number gives the same result.
        switch (this.variant) {
            case 0:
                return (reactive.MaybeResult) InvokeHelpersKt.invokeChecked(this.source, "$tmp0", obj, "p0", obj);
            default:
                return (reactive.MaybeResult) InvokeHelpersKt.invokeChecked(this.source, "$tmp0", obj, "p0", obj);
        }
    }

    @Override
    public boolean test(Object obj) {
        // A null result from the function makes the unboxing throw a NullPointerException.
        return ((Boolean) InvokeHelpersKt.invokeChecked(this.source, "$tmp0", obj, "p0", obj)).booleanValue();
    }
}
