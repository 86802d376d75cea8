package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding with two comment thread views and no separate container.
 */
public final class CommentsBinding implements ViewBinding {
    @NonNull
    public final CommentsThreadView thread0;
    @NonNull
    public final CommentsThreadView thread1;

    public CommentsBinding(@NonNull final CommentsThreadView thread0, @NonNull final CommentsThreadView thread1) {
        this.thread0 = thread0;
        this.thread1 = thread1;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // thread0 acts as the root, so thread1 is reachable only through its field.
        return this.thread0;
    }
}
