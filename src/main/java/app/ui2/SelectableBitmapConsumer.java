/*
 * Serves two RxJava roles depending on the wrapped target. As a Consumer it sets each received
 * bitmap on a selectable page view. As a Function it calls a wrapped Kotlin one-argument function
 * through a checked-invoke helper and returns the result as a List.
 */
package app.ui2;

import android.graphics.Bitmap;

import app.accounts.list.InvokeHelpersKt;
import com.evsanor.pressreader.android.view.SelectableViewPage;

import java.util.List;

/** Consumer that sets a page bitmap, or a function that invokes the wrapped function. */
public final class SelectableBitmapConsumer implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {

    /**
     * The runtime type decides which role works: a SelectableViewPage for accept, a Function1 for
     * apply; calling the other method fails its cast.
     */
    public final Object target;

    public SelectableBitmapConsumer(final Object target) {
        this.target = target;
    }

    @Override
    public void accept(final Object object) {
        ((SelectableViewPage) this.target).setImageBitmap((Bitmap) object);
    }

    @Override
    public Object apply(final Object object) {
        return (List) InvokeHelpersKt.invokeChecked((kotlin.jvm.functions.Function1) this.target, "$tmp0", object, "p0", object);
    }
}
