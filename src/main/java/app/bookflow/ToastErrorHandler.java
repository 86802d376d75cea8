/*
 * Serves two roles in a reactive chain. As a Consumer, it shows a Throwable's message in a long
 * toast using the comments view's context. As a Function, it forwards its input to a Kotlin
 * Function1 and casts the result to SingleSource. The view field holds the comments view or the
 * function, depending on which role is used.
 */
package app.bookflow;

import android.widget.Toast;

import app.accounts.list.InvokeHelpersKt;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import kotlin.jvm.functions.Function1;

public final class ToastErrorHandler implements io.reactivex.functions.Function, io.reactivex.functions.Consumer {
    public final Object view;

    public ToastErrorHandler(Object view) {
        this.view = view;
    }

    @Override
    public void accept(Object o) {
        Throwable e = (Throwable) o;
        int value = BaseCommentsThreadView.defaultResponseValue;
        Toast.makeText(((BaseCommentsThreadView) view).getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public Object apply(Object o) {
        return (io.reactivex.SingleSource) InvokeHelpersKt.invokeChecked((Function1) view, "$tmp0", o, "p0", o);
    }
}
