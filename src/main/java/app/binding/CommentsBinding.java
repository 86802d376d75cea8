package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding with two comment thread views and no separate container.
 */
public final class CommentsBinding implements ViewBinding {
    @NonNull
    public final CommentsThreadView thread0;
    @NonNull
    public final CommentsThreadView secondThread;

    public CommentsBinding(@NonNull final CommentsThreadView thread0, @NonNull final CommentsThreadView thread1) {
        this.thread0 = thread0;
        this.secondThread = thread1;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // thread0 acts as the root, so secondThread is reachable only through its field.
        return this.thread0;
    }

    /** The thread view is built in code (it inflates its own content) and is also the root. */
    @NonNull
    public static CommentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        CommentsThreadView view = new CommentsThreadView(inflater.getContext(), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return new CommentsBinding(view, view);
    }
}
