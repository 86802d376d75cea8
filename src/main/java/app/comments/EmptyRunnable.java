/*
 * RxJava Action whose run has no effect, for places that need an action where nothing should
 * happen.
 */
package app.comments;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class EmptyRunnable implements io.reactivex.functions.Action {
    @Override
    public final void run() {
        int i = BaseCommentsThreadView.defaultResponseValue;
    }
}
