/*
 * Inflates the add-comment layout and adds itself to the given parent, filling it, so constructing
 * it is enough to show the form.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsanor.theborneopost.android.R;

/**
 * The add-comment form of a comments thread (back, title, post button and the comment input),
 * laid over the thread it is added to.
 */
public final class AddCommentViewFlow extends FrameLayout {

    public AddCommentViewFlow(Context context, ViewGroup parent) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_comments_layout, this, true);
        // The view adds itself to the parent at full size inside the constructor, so callers must
        // not add it a second time.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
