/*
 * Loads an article's comment thread and turns the messages its rows and the add-comment form send
 * into actions. loadComments builds a CommentThreadAdapter around handler, so rows send their
 * actions as Message codes. handleThreadMessage acts on each code, usually starting a request or a
 * dialog, and calls back into the subclass. The list is child 0 of viewSwitcher and the form
 * another child. Subclasses give the layout and the hooks for loading, results and changed
 * comments.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import app.article2.Article;
import app.auth.providers.TaggedConsumer;
import app.catalog2.ReportReasons;
import app.catalog2.VoteRequests;
import app.collectiondialog.CommentThreadAdapter;
import app.comments.AbuseReportClickListener;
import app.comments.ActionDialogClickListener;
import app.comments.CommentDirectLinkConsumer;
import app.comments.ProgressDialogRunnable;
import app.comments.TaskResultConsumer;
import app.social.CommentRepository;
import articles2.Comment;
import articles2.CommentThread;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The comment thread of an article: loads it, hands the rows to {@link CommentThreadAdapter} and
 * handles the messages that the rows and the add-comment form send to {@link #handler} (votes,
 * delete, share, copy, report, upload progress). Subclasses lay it out (getContentView) and react
 * to the loading steps.
 */
public abstract class BaseCommentsThreadView extends FrameLayout implements Handler.Callback {
    /** The result code of a request that got no answer. */
    public static final int defaultResponseValue = 0;

    /**
     * Replaced by each loadComments call, and used for the votes and the adapter that follow.
     */
    public Service service;
    /** The article whose thread is shown. */
    public Article articleRef;
    /** The comment to scroll to once the thread is shown, or null. */
    public String articleId;
    /**
     * The loaded thread; updateHeader counts 0 while it is null.
     */
    public CommentThread commentsThread;
    public CommentThreadAdapter commentsData;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Bound to the main looper with this view as its callback, so every message runs through
     * handleMessage on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Set by the runnable that hideLoading posts; dismissProgressDialog dismisses it and sets it
     * back to null.
     */
    public Dialog progressDialog;

    /** The list is child 0; the add-comment form a later child. */
    public ViewAnimator viewSwitcher;
    /** Loading and error text over the list. */
    public final TextView progressMessage;
    public TextView titleView;
    public AddCommentView addCommentView;
    public TextView postButton;

    public BaseCommentsThreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getContentView() is called from this constructor, before a subclass's own fields are
        // set, so it must return a layout id without relying on them.
        LayoutInflater.from(context).inflate(getContentView(), this, true);
        viewSwitcher = (ViewAnimator) findViewById(R.id.comments_switcher);
        progressMessage = (TextView) findViewById(R.id.progress_message);
    }

    public abstract int getContentView();

    public abstract void onLoadStarted();

    /** The thread changed (a comment was added or removed). */
    public abstract void onDataLoaded();

    /** The thread was loaded (or reloaded) and the adapter is set up for it. */
    public abstract void onDataError();

    public abstract void onCommentChanged(CommentThreadAdapter.VoteRequest request);

    public void setService(Service service) {
        this.service = service;
    }

    /** Loads the thread of the article and shows it; commentId, if given, is scrolled to. */
    public void loadComments(Service service, Article article, String commentId) {
        // The state is stored first because the success callback and later votes read these
        // fields.
        this.service = service;
        articleRef = article;
        articleId = commentId;
        onLoadStarted();
        progressMessage.setText(R.string.dlg_processing);
        progressMessage.setVisibility(VISIBLE);
        disposables.add(CommentRepository.Companion.loadComments(service, article)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(thread -> {
                    progressMessage.setVisibility(GONE);
                    commentsThread = thread;
                    // The adapter gets this view's handler, so row actions such as votes and
                    // deletes arrive as messages handled below.
                    commentsData = new CommentThreadAdapter(thread, handler, this.service, true);
                    // Runs only after the thread and the adapter are in place, so the subclass can
                    // read both.
                    onDataError();
                }, new TaggedConsumer(3, this)));
    }

    public void showError() {
        progressMessage.setText(R.string.error_connection);
        progressMessage.setVisibility(VISIBLE);
    }

    /** Shows the comment count in the title. */
    public void updateHeader() {
        if (titleView != null) {
            int count = commentsThread != null ? commentsThread.count : 0;
            // The count fills the title string's placeholder; with no thread it shows 0.
            titleView.setText(getResources().getString(R.string.article_comments, count));
        }
    }

    public void showCommentsList() {
        viewSwitcher.setDisplayedChild(0);
    }

    public void showAddComment() {
        // -1 when there is no form or the form is not a child of the switcher.
        int index = addCommentView != null ? viewSwitcher.indexOfChild(addCommentView) : -1;
        // Anything other than a positive index falls back to child 1: a form at index 2 shows
        // child 2, and a missing form shows child 1.
        viewSwitcher.setDisplayedChild(index > 0 ? index : 1);
    }

    /** Swaps the loading text for the progress dialog while a request runs. */
    public void hideLoading() {
        progressMessage.setVisibility(GONE);
        // The dialog is created later through post, after the current message finishes;
        // dismissProgressDialog before then finds no dialog.
        post(new ProgressDialogRunnable(this));
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            // The field is cleared after dismissing, so a second call does nothing.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Always returns true, so codes that handleThreadMessage does not handle are still treated
        // as consumed.
        handleThreadMessage(msg);
        return true;
    }

    /** Handles the messages common to both layouts; true when the message was handled here. */
    public boolean handleThreadMessage(Message msg) {
        switch (msg.what) {
            case 100001: {
                // A vote on a comment: the counts that come back replace the comment's.
                CommentThreadAdapter.VoteRequest request = (CommentThreadAdapter.VoteRequest) msg.obj;
                // The progress dialog is queued before the request starts, and the success path
                // dismisses it.
                hideLoading();
                disposables.add(VoteRequests.submitVote(service, request.comment.getPostId(), request.vote)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(counts -> {
                            dismissProgressDialog();
                            int[] values = (int[]) counts;
                            // Index 1 of the returned array becomes the comment's like votes and
                            // index 2 its hate votes; the user's vote is then recorded.
                            request.comment.setLikeVotes(values[1]);
                            request.comment.setHateVotes(values[2]);
                            request.comment.setCurrentVote(request.vote);
                            // The subclass redraws the one comment in the request; failures go to
                            // TaskResultConsumer instead.
                            onCommentChanged(request);
                        }, new TaskResultConsumer(0, this)));
                return true;
            }
            case 100002: {
                CommentThreadAdapter.VoteRequest request = (CommentThreadAdapter.VoteRequest) msg.obj;
                // Nothing is deleted until the user confirms; the delete runs in
                // ActionDialogClickListener, and Cancel just closes the dialog.
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.confirm_delete_comment)
                        .setPositiveButton(R.string.btn_delete, new ActionDialogClickListener(0, this, request))
                        .setNegativeButton(R.string.btn_cancel, null)
                        .show();
                return true;
            }
            case 100005:
                // Runs the consumer at once with a null value; the message's comment is its only
                // input.
                new CommentDirectLinkConsumer(this, (Comment) msg.obj).accept(null);
                return true;
            case 100008: {
                Comment comment = (Comment) msg.obj;
                // The comment's HTML is reduced to plain text, and a comment with no raw text
                // copies an empty string.
                String text = comment.getRawText() == null ? "" : Html.fromHtml(comment.getRawText()).toString();
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("comment", text));
                Toast.makeText(getContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                return true;
            }
            case 100009: {
                // The choices are copied in the order of ReportReasons.names, so the position
                // picked in the dialog matches that order.
                String[] reasons = new String[ReportReasons.names.size()];
                for (int i = 0; i < reasons.length; i++) {
                    reasons[i] = ReportReasons.names.valueAt(i);
                }
                new AlertDialog.Builder(getContext())
                        .setItems(reasons, new AbuseReportClickListener(this, (Comment) msg.obj))
                        .show();
                return true;
            }
            case 200004:
                // The upload codes are ignored while no add-comment form is set.
                if (addCommentView != null) {
                    addCommentView.uploadProgress.setVisibility(VISIBLE);
                }
                return true;
            case 200005:
                if (addCommentView != null) {
                    addCommentView.uploadProgress.setVisibility(GONE);
                }
                return true;
            case 500001: {
                Throwable error = (Throwable) msg.obj;
                // Shows the error's localized message for a long duration.
                Toast.makeText(getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                return true;
            }
            default:
                // Unhandled codes return false so a subclass's override can handle them.
                return false;
        }
    }
}
