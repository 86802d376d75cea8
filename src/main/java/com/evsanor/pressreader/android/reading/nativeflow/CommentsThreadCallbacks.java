/*
 * Opens the add-comment form when the comments thread asks for it. Each request builds a new
 * AddCommentViewFlow inside the thread view and repoints the thread's switcher, form, post button
 * and title fields at the new views, so later handlers act on this form. The form shares the
 * thread's handler and comments thread, and its back button runs the thread's back runnable. The
 * given comment prefills the form according to the type code. The flow then slides up from below
 * the screen, and the details view's controller is told the form is showing.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;

import app.authorization.SecondaryActionClickListener;

import app.config.DisplayUtils;

import articles2.Comment;

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;
import com.evsanor.theborneopost.android.R;

public final class CommentsThreadCallbacks implements RawCommentsThreadView.CommentsHost {

    public final ArticleDetailsView view;

    public CommentsThreadCallbacks(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void showAddComment(Comment withReplyTo, int type) {
        final ArticleDetailsView.SectionAdapter adapter = view.controller;
        final RawCommentsThreadView thread = view.commentsView;
        AddCommentViewFlow commentViewFlow = new AddCommentViewFlow(thread.getContext(), thread);
        // These thread fields are overwritten on every call, so they always refer to the most
        // recently built form.
        thread.viewSwitcher = commentViewFlow.findViewById(R.id.comments_switcher);
        thread.addCommentView = commentViewFlow.findViewById(R.id.add_comment_view);
        thread.addCommentView.handler = thread.handler;
        thread.addCommentView.setCommentsThread(thread.commentsThread);
        commentViewFlow.findViewById(R.id.dialog_back).setOnClickListener(v -> thread.backPressRunnable.run());
        thread.postButton = commentViewFlow.findViewById(R.id.add_comment);
        thread.postButton.setText(
            thread.getResources().getString(R.string.comment_post).toUpperCase());
        // The post button starts disabled, and its clicks go through SecondaryActionClickListener
        // with code 1 and the thread.
        thread.postButton.setEnabled(false);
        thread.titleView = commentViewFlow.findViewById(R.id.toolbar_title);
        thread.titleView.setText(thread.getResources().getString(R.string.new_comment));
        thread.postButton.setOnClickListener(new SecondaryActionClickListener(1, thread));
        // the type code decides how the given comment prefills the form
        if (withReplyTo != null && type == 100004) {
            thread.addCommentView.showComment(withReplyTo);
        } else if (withReplyTo != null && type == 100003) {
            thread.addCommentView.resetForNewComment(withReplyTo);
        }

        // Example: with a screen height of 1920 the flow starts at translationY 1920 and moves to
        // 0 over 350 ms, speeding up as it goes.
        float screenHeight = DisplayUtils.getScreenSize(thread.getContext()).y;
        commentViewFlow.setTranslationY(screenHeight);
        ObjectAnimator anim =
            ObjectAnimator.ofFloat(commentViewFlow, "translationY", screenHeight, 0);
        anim.setDuration(350).setInterpolator(new AccelerateInterpolator());
        anim.start();
        // Called right after the animation starts, not when it ends.
        adapter.onAddCommentShown();
    }
}
