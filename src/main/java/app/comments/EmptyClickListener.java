/*
 * View click listener whose onClick changes no state, so a view given it gets a handler that does
 * nothing.
 */
package app.comments;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int i = AddCommentView.defaultResponseValue;
    }
}
