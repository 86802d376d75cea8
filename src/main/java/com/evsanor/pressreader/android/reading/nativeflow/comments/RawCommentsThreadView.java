/*
 * Shows an article's comments as plain rows in a LinearLayout, not a recycler list, with a title
 * giving the count and the user's avatar. Rows are produced by CommentsSource on an io thread and
 * delivered on the main thread to CommentsConsumer. Actions that need the add-comment form, or a
 * refresh, go to the host cast to CommentsThreadCallbacks, so the host passed in must be one.
 * Cleanup happens only when the owner calls release.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.collectiondialog.CommentThreadAdapter;

import app.comments.ViewClickListener;

import articles2.Comment;

import io.reactivex.disposables.CompositeDisposable;

import app.calrilor.handlers.ErrorLogger;


import app.loader.ImageGlideModule;

import app.auth.providers.CommentsConsumer;
import app.auth.providers.CommentsSource;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.CommentsThreadCallbacks;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.theborneopost.android.R;

import io.reactivex.internal.observers.LambdaObserver;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;


public class RawCommentsThreadView extends BaseCommentsThreadView {
    public final TextView rawTitleView;

    public interface CommentsHost {
        /** Opens the add-comment form; the type code (100003, 100004) tells how the comment fills it. */
        void showAddComment(Comment withReplyTo, int type);
    }

    public final CommentsHost host;

    /**
     * Kept apart from the base class's service; it labels the avatar and binds the rows rebuilt in
     * onCommentChanged.
     */
    public final Service service2;

    public final AvatarView avatarView;

    public final LinearLayout commentsContainer;

    public final CompositeDisposable commentsDisposables = new CompositeDisposable();

    @Override
    public int getContentView() {
        return R.layout.article_comments_layout_raw;
    }

    public RawCommentsThreadView(Context context, AttributeSet attrs, CommentsHost host, Service service) {
        super(context, attrs);
        this.host = host;

        this.rawTitleView = (TextView) findViewById(R.id.raw_comments_title);
        this.commentsContainer = (LinearLayout) findViewById(R.id.comments_list);


        this.avatarView = (AvatarView) findViewById(R.id.avatar);

        this.service2 = service;
        // A null service leaves the avatar unset. The label is displayName, or userName when
        // displayName is null or empty.
        if (this.service2 != null) {
            String initials = this.service2.displayName;
            if (TextUtils.isEmpty(initials)) {
                initials =  this.service2.userName;
            }
            this.avatarView.setUser(initials, this.service2.getAvatarUrl());

        }
        // The write-comment control is handled by ViewClickListener with code 0 bound to this
        // view.
        this.findViewById(R.id.write_comment).setOnClickListener(new ViewClickListener(0,this));
    }

    public final Runnable backPressRunnable = new Runnable() {
        @Override
        public final void run() {
            // Past the first child, back returns to the list. On the list it only asks the host's
            // view to refresh its comments.
            if (viewSwitcher.getDisplayedChild() > 0) {
                showCommentsList();
            } else {
                ((CommentsThreadCallbacks) host).view.updateComments();
            }
        }
    };

    @Override
    public final void onLoadStarted() {}

    @Override
    public final void onDataLoaded() {
        // Rows are rebuilt first, then the host's view refreshes its comments.
        loadComments();
        ((CommentsThreadCallbacks) host).view.updateComments();
    }

    @Override
    public final void onDataError() {
        (this.findViewById(R.id.comments_view)).setVisibility(VISIBLE);
        // Makes the comments area visible before rebuilding the rows.
        loadComments();
    }

    @Override
    public final void onCommentChanged(CommentThreadAdapter.VoteRequest request) {
        // request.position counts one row ahead of the thread index, so position 3 maps to comment
        // 2. A fresh holder from the adapter is bound and swapped in at that index. This needs
        // position to be at least 1 and a row to exist at index, because removeViewAt requires it.
        int index = request.position - 1;
        CommentThreadAdapter.CommentViewHolder holder = (CommentThreadAdapter.CommentViewHolder) commentsData.onCreateViewHolder(commentsContainer, 0);
        Comment comment = index < commentsThread.comments.size() ? commentsThread.comments.get(index) : null;
        if (comment != null) {
            holder.bindComment(index, comment, handler, service2);
        }
        commentsContainer.removeViewAt(index);
        commentsContainer.addView(holder.itemView, index);
    }

    @Override
    public final boolean handleThreadMessage(Message msg) {
        // A message the base class consumes stops here with true.
        if (super.handleThreadMessage(msg)) {
            return true;
        }
        switch (msg.what) {
            case 100003: {
                Comment comment = (Comment) msg.obj;
                ((CommentsThreadCallbacks) host).showAddComment(comment, 100003);
                break;
            }
            case 100004: {
                Comment comment = (Comment) msg.obj;
                ((CommentsThreadCallbacks) host).showAddComment(comment, 100004);
                break;
            }
            case 200001: {
                // Reuses onDataError to show and rebuild the rows, then stores the thread's count
                // on articleRef before the host refreshes.
                onDataError();
                articleRef.wordCount = commentsThread.count;
                ((CommentsThreadCallbacks) host).view.updateComments();
                break;
            }
            case 200002:
                postButton.setEnabled(true);
                break;
            case 200003:
                postButton.setEnabled(false);
                break;
        }
        // Always false for the cases handled here.
        return false;
    }

    /**
     * Clears the adapter's handler, cancels both subscription groups and clears the avatar's image
     * load through the Glide module.
     */
    public final void release() {
        if (commentsData != null) {
            commentsData.handler = null;
        }

        disposables.dispose();
        commentsDisposables.dispose();
        ImageGlideModule.clearView(getContext(), avatarView);
    }

    /**
     * Clears all rows and rebuilds them off the main thread; the subscription is held in
     * commentsDisposables so release can cancel it.
     */
    public final void loadComments() {
        int wordCount = commentsThread.count;
        // The title is hidden when the count is 0, and the count is filled into the
        // article_comments string.
        rawTitleView.setVisibility(wordCount > 0 ? VISIBLE : GONE);
        this.rawTitleView.setText(this.getResources().getString(R.string.article_comments, wordCount));
        // Old rows are removed before the new ones arrive, so a reload does not append to them.
        this.commentsContainer.removeAllViews();
        Observable source = Observable.create(new CommentsSource(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        CommentsConsumer commentsConsumer = new CommentsConsumer(1, this);
        ErrorLogger errorLogger = new ErrorLogger();
        io.reactivex.functions.Action onComplete = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
        // Errors go to ErrorLogger, and the completion and subscribe hooks do nothing.
        LambdaObserver observer = new LambdaObserver(commentsConsumer, errorLogger, onComplete, io.reactivex.internal.functions.Functions.emptyConsumer());
        source.subscribe(observer);
        commentsDisposables.add(observer);
    }
}
