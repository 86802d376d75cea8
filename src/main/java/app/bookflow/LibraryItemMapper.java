/*
 * Adapts a Kotlin Function1 to an RxJava Function whose result is cast to SingleSource. The class
 * is also typed as a FilterListAdapter.FilterListener. The function is kept as an Object and cast
 * on each call.
 */
package app.bookflow;

import app.accounts.list.InvokeHelpersKt;
import com.evsanor.pressreader.android.mylibrary.FilterListAdapter;

import kotlin.jvm.functions.Function1;

public final class LibraryItemMapper implements FilterListAdapter.FilterListener, io.reactivex.functions.Function {
    public final Object function;

    public LibraryItemMapper(Object function) {
        this.function = function;
    }

    @Override
    public Object apply(Object o) {
        return (io.reactivex.SingleSource) InvokeHelpersKt.invokeChecked((Function1) function, "$tmp0", o, "p0", o);
    }
}
