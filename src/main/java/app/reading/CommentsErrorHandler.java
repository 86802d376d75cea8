package app.reading;

import com.evsanor.pressreader.android.reading.nativeflow.comments.ui.CommentsThreadDialogFragment;

import app.cache2.d2_2;
import app.cache2.k2_2;

public final class CommentsErrorHandler implements CommentsThreadDialogFragment.CommentsHost, io.reactivex.functions.Consumer {

    public final Object presenter;

    public CommentsErrorHandler(Object presenter) {
        this.presenter = presenter;
    }

    // On error the cached value is replaced with an empty source.
    @Override
    public void accept(Object o) {
        k2_2 api = (k2_2)presenter;
        // Replaces the cached source with the empty source, so later reads get nothing.
        api.c = (io.reactivex.Maybe<d2_2>) (io.reactivex.Maybe) mx.d_2.b;
    }
}
