/*
 * Shows an article's comment thread as a recycler list with a toolbar, a back button and a post
 * button, on top of BaseCommentsThreadView's view switcher, which flips between the list and an
 * add-comment form. The base class drives loading and calls onLoadStarted, onDataLoaded and
 * onDataError. Thread messages reach handleThreadMessage, which lets the base class try each one
 * first. The listener is told when the view should close, when the article changed and when
 * comments must be requested instead of written. It must be set through setListener before these
 * callbacks run, and it is cleared again on detach.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage2.AccessUtils;

import app.collectiondialog.CommentThreadAdapter;

import app.article2.Article;

import app.comments.CommentsErrorCallback;

import app.authorization.DelegatingHandler;

import app.di5.AppRoot;

import articles2.Comment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.evsanor.theborneopost.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import app.catalog2.VoteRequests;

public class CommentsThreadView extends BaseCommentsThreadView {

    public interface CommentsThreadListener {
        void dismiss();

        void onArticleUpdated(Article article);

        void onRequestComments();
    }

    public CommentsThreadListener listener;
    public final RecyclerViewEx commentsList;
    /**
     * Back leaves the form for the list when the switcher shows any child past the first; on the
     * list itself it asks the listener to dismiss the view.
     */
    public final Runnable backPressRunnable = new Runnable() {
        @Override
        public final void run () {
            if (viewSwitcher.getDisplayedChild() > 0) {
                showCommentsList();
                // The keyboard is hidden only once the switcher really shows child 0 after the
                // switch.
                if(viewSwitcher.getDisplayedChild() == 0) {
                    InputMethodManager imm = (InputMethodManager) AppRoot.getInstance().appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentsList.getWindowToken(), 0);
                }
            } else {
                listener.dismiss();
            }
        }
    };
    public final View backButton;

    public CommentsThreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(R.id.content);

        commentsList = (RecyclerViewEx) findViewById(R.id.scroll_container);
        // Vertical and not reversed, so row 0 is at the top.
        commentsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        titleView = (TextView) findViewById(R.id.toolbar_title);


        addCommentView = (AddCommentView) findViewById(R.id.add_comment_view);
        postButton = (TextView) findViewById(R.id.add_comment);
        // As with an empty thread: without access the listener asks for comments, else the form opens (or, shown, posts).
        postButton.setOnClickListener(v -> { if (!AccessUtils.isDownloadAllowed(service)) listener.onRequestComments(); else if (viewSwitcher.getCurrentView() == addCommentView) addCommentView.postComment(); else { addCommentView.resetForNewComment(null); showAddComment(); } });

        backButton = findViewById(R.id.dialog_back);
        // The toolbar back button runs the same backPressRunnable, so both paths behave alike.
        backButton.setOnClickListener(v -> backPressRunnable.run());
        updateHeader();
    }

    @Override
    public int getContentView() {
        return com.evsanor.theborneopost.android.R.layout.article_comments_layout;
    }

    @Override
    public void setService(Service service) {
        super.setService(service);
        // The base class's adapter gets the same service; this assumes commentsData already exists
        // when the service is set.
        commentsData.service = service;
    }

    public void setListener(CommentsThreadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clearing the listener and the adapter's handler and disposing the subscriptions before
        // super means results that arrive later reach no callback.
        listener = null;
        if (commentsData != null) {
            commentsData.handler = null;
        }
        disposables.dispose();
        super.onDetachedFromWindow();
    }

    /** The list shown, the post button opens the form, whatever text the form was left with. */
    @Override
    public void showCommentsList() {
        super.showCommentsList();
        // Re-enables the post button, since message 200003 may have disabled it while the form was
        // shown.
        postButton.setEnabled(true);
    }

    @Override
    public final void onLoadStarted() {
        // Once loading starts, the form shares this view's handler, so its messages go through
        // handleThreadMessage.
        addCommentView.handler = handler;
    }

    @Override
    public final void onDataLoaded() {
        commentsList.getAdapter().notifyDataSetChanged();
        // articleRef is handed to the listener after the adapter refresh, so the caller sees the
        // updated article.
        listener.onArticleUpdated(articleRef);
        updateHeader();
    }

    @Override
    public final void onDataError() {
        addCommentView.setCommentsThread(commentsThread);
        // With an empty thread the view opens straight on the form, or on a comments request when
        // there is no access. The back button is hidden until message 200001 makes it visible
        // again.
        if (commentsThread.comments.size() == 0) {
            if(!AccessUtils.isDownloadAllowed(service)) {
                listener.onRequestComments();
            }
            else
            {
                addCommentView.resetForNewComment(null);
                showAddComment();
            }
            backButton.setVisibility(View.GONE);
        }
        updateHeader();
        commentsList.setVisibility(VISIBLE);
        // The adapter is set here, so getAdapter can return null before this runs.
        commentsList.setAdapter(commentsData);
        // articleId is matched against each comment's post id. For example, a match at index 2
        // gives pos 3. A null articleId or no match leaves pos at 0, the top of the list.
        int pos = 0;
        String commentId = articleId;
        if (commentId != null) {
            // Scroll to the matching comment; position 0 is taken by the header row
            for (int i = 0; i < commentsThread.comments.size(); i++) {
                if (commentId.equals(commentsThread.comments.get(i).getPostId())) {
                    pos = i + 1;
                    break;
                }
            }
        }
        commentsList.scrollToPosition(pos);
    }

    @Override
    public final void onCommentChanged(CommentThreadAdapter.VoteRequest request) {
        RecyclerView.Adapter adapter = commentsList.getAdapter();
        int pos = request.position;
        // Out-of-range positions are ignored. For example, position 5 with 5 items is skipped, and
        // so is any negative position.
        if (adapter != null && pos >= 0 && adapter.getItemCount() > pos) {
            adapter.notifyItemChanged(pos);
        }
    }

    @Override
    public final boolean handleThreadMessage(Message msg) {
        // A message the base class consumes stops here with true; the cases below always end with
        // false.
        if (super.handleThreadMessage(msg)) {
            return true;
        }
        int messageId = msg.what;
        switch (messageId) {
            // 200002 and 200003 only switch the post button on or off.
            case 200002:
                postButton.setEnabled(true);
                break;
            case 200003:
                postButton.setEnabled(false);
                break;
            // 100003 resets the form with the message's comment before showing it, while 100004
            // shows that comment in the form as it is.
            case 100003: {
                Comment comment = (Comment) msg.obj;
                addCommentView.resetForNewComment(comment);
                showAddComment();
                break;
            }
            case 100004: {
                Comment comment = (Comment) msg.obj;
                addCommentView.showComment(comment);
                showAddComment();
                break;
            }
            // Restores the back button and the list, then copies the thread's count into
            // articleRef.wordCount before the listener sees the article.
            case 200001: {
                backButton.setVisibility(View.VISIBLE);
                showCommentsList();
                commentsList.getAdapter().notifyDataSetChanged();
                articleRef.wordCount = commentsThread.count;
                listener.onArticleUpdated(articleRef);
                break;
            }
            // arg1 carries the vote id. The vote is sent for the thread's article through the
            // current service, and the result is observed on the main thread. Success goes to
            // DelegatingHandler with code 1 and failure to CommentsErrorCallback.
            case 100000: {
                int voteId = msg.arg1;
                hideLoading();
                VoteRequests.submitVote(
                        AppRoot.getInstance().getServiceManager().getCurrentService(),
                        commentsThread.articleId,
                        voteId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConsumerSingleObserver(
                                    new DelegatingHandler(1, this),
                                    new CommentsErrorCallback(this)
                                )
                        );
                break;
            }
            default:
                break;
        }
        return false;

    }
}
