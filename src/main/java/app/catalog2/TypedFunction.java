package app.catalog2;

import app.accounts.list.InvokeHelpersKt;

import articles2.HomeFeed;

import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

// Invokes the delegate and casts the result to the type selected by kind
public final class TypedFunction implements io.reactivex.functions.Function {
    public final int kind;
    public final kotlin.jvm.functions.Function1 delegate;

    public TypedFunction(int returnType, kotlin.jvm.functions.Function1 delegate) {
        this.kind = returnType;
        this.delegate = delegate;
    }

    @Override
    public final Object apply(Object value) {
        // kind 0 casts to HomeFeed, 1 to PublicationsSearchResult, anything else to io.reactivex.SingleSource; a
        // mismatched delegate result throws ClassCastException.
        switch (this.kind) {
            case 0:
                return (HomeFeed) InvokeHelpersKt.invokeChecked(delegate, "$tmp0", value, "p0", value);

            case 1:
                return (PublicationsSearchResult) InvokeHelpersKt.invokeChecked(delegate, "$tmp0", value, "p0", value);

            default:
                io.reactivex.SingleSource result = (io.reactivex.SingleSource) InvokeHelpersKt.invokeChecked(delegate, "$tmp0", value, "p0", value);
                return result;
        }
    }
}
