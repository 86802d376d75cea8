package app.reading;

import com.evsanor.pressreader.android.reading.nativeflow.comments.ui.CommentsThreadDialogFragment;

/**
 * The comments host that the popup presenter hands to the article it opens. (Its second role,
 * an error consumer that emptied a cached source of an obfuscated class that the tree does not
 * hold, had no caller and is left out.)
 */
public final class CommentsErrorHandler implements CommentsThreadDialogFragment.CommentsHost {

    public final Object presenter;

    public CommentsErrorHandler(Object presenter) {
        this.presenter = presenter;
    }
}
