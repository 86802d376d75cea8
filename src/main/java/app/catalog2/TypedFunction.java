package app.catalog2;

import app.accounts.list.InvokeHelpersKt;

import articles2.HomeFeed;

import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

// Invokes the delegate and casts the result to the type selected by kind
public final class TypedFunction implements fx.i_2 {
    public final int kind;
    public final qy.l_2 delegate;

    public TypedFunction(int returnType, qy.l_2 delegate) {
        this.kind = returnType;
        this.delegate = delegate;
    }

    @Override
    public final Object apply(Object value) {
        // kind 0 casts to HomeFeed, 1 to PublicationsSearchResult, anything else to ax.z_2; a
        // mismatched delegate result throws ClassCastException.
        switch (this.kind) {
            case 0:
                return (HomeFeed) InvokeHelpersKt.invokeChecked(delegate, "$tmp0", value, "p0", value);

            case 1:
                return (PublicationsSearchResult) InvokeHelpersKt.invokeChecked(delegate, "$tmp0", value, "p0", value);

            default:
                ax.z_2 result = (ax.z_2) InvokeHelpersKt.invokeChecked(delegate, "$tmp0", value, "p0", value);
                return result;
        }
    }
}
