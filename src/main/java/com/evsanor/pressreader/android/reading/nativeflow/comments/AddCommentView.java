/*
 * Holds the form for writing, replying to or editing a comment, with image attachments. As the
 * text changes it sends message codes to handler. Images are uploaded as they are picked, and the
 * attachments list collects them. postComment sends the text and the attachments through
 * CommentRepository and, on success, signals the handler. Every request is added to disposables,
 * and onDetachedFromWindow cancels them all. On attach, owner is found by walking up to the
 * nearest BaseCommentsThreadView.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.evsanor.theborneopost.android.R;

import java.util.ArrayList;

import app.comments.DispatchingConsumer;
import app.comments.ImagePickClickListener;
import app.comments.ImageUploadTask;
import app.comments.LocalImageConsumer;
import app.comments.VideoUrlDialogClickListener;
import app.di5.AppRoot;
import app.feed.ArticleActionClickListener2;
import app.social.CommentRepository;
import articles2.Attachment;
import articles2.Comment;
import articles2.CommentThread;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The form for writing a comment or a reply, or editing one: the text, and images uploaded as
 * attachments while the comment is written. It reports to the thread view through {@link #handler}.
 */
public class AddCommentView extends LinearLayout {
    /** The result code of a request that got no answer. */
    public static final int defaultResponseValue = 0;

    /** The thread view's handler once it is loading; until then a plain main-thread handler. */
    public Handler handler = new Handler(Looper.getMainLooper());
    /** The thread view this form belongs to. */
    public BaseCommentsThreadView owner;
    /**
     * Set by setCommentsThread; postComment passes it to the repository, so it must be set before
     * posting.
     */
    public CommentThread commentsThread;
    /** The comment replied to, or null for a new top-level comment. */
    private Comment parentComment;
    /** The comment being edited, or null. */
    private Comment editedComment;
    /**
     * The attachments sent with postComment; showComment and addImage add to it, and
     * clearAttachments empties it.
     */
    public final ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Holds every upload and post, so leaving the window cancels them and their callbacks never
     * reach a detached form.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The comment field; its listener and the upload buttons are wired up in the constructor.
     */
    public final EditText commentText;
    public final LinearLayout attachmentList;
    public final View uploadProgress;
    public final ProgressBar progressBar;

    public AddCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.article_comments_add, this, true);
        commentText = (EditText) findViewById(R.id.comment_text);
        attachmentList = (LinearLayout) findViewById(R.id.attachment_list);
        uploadProgress = findViewById(R.id.upload_progress);
        progressBar = (ProgressBar) findViewById(R.id.upload_progress_bar);
        // The thread view enables its post button while there is text (200002) and disables it without (200003).
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, so clearing the field in resetForNewComment also sends
                // 200003.
                handler.sendEmptyMessage(s.length() > 0 ? 200002 : 200003);
            }
        });
        // The image and video buttons get listeners that hold this form; the image picker's result
        // is expected back through handleResult.
        findViewById(R.id.add_image).setOnClickListener(new ImagePickClickListener(this));
        findViewById(R.id.add_video).setOnClickListener(new VideoUrlDialogClickListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Climbs past intermediate parents to the first ancestor that is a thread view; if there
        // is none, owner ends up null.
        while (parent != null && !(parent instanceof BaseCommentsThreadView)) {
            parent = parent.getParent();
        }
        owner = (BaseCommentsThreadView) parent;
    }

    @Override
    protected void onDetachedFromWindow() {
        // clear() rather than dispose() keeps the container usable if the form is attached again.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    public void setCommentsThread(CommentThread commentsThread) {
        this.commentsThread = commentsThread;
    }

    /** Empties the form for a new comment, a reply to parent when it is given. */
    public void resetForNewComment(Comment parent) {
        // The edited comment is cleared too, so the next post creates a new comment rather than
        // updating an old one.
        parentComment = parent;
        editedComment = null;
        // Setting empty text also triggers the watcher, which sends 200003 and disables posting.
        commentText.setText("");
        clearAttachments();
    }

    /** Fills the form with a comment of the user's, to edit it. */
    public void showComment(Comment comment) {
        // Editing keeps the comment's own parent, so an edited reply stays a reply.
        parentComment = comment.getParent();
        editedComment = comment;
        // The stored text is HTML; it is converted to plain text for editing, and null becomes an
        // empty field.
        commentText.setText(comment.getRawText() == null ? "" : Html.fromHtml(comment.getRawText()).toString());
        clearAttachments();
        if (comment.getImageAttachments() != null) {
            for (Attachment attachment : comment.getImageAttachments()) {
                attachments.add(attachment);
                ImageView preview = createAttachmentPreview(attachment, attachmentList);
                // createAttachmentPreview returns the image inside an unattached row, so the row,
                // its parent, is what gets added to the list.
                attachmentList.addView((View) preview.getParent());
                Glide.with(preview.getContext()).load(attachment.previewImageUrl).into(preview);
            }
        }
        // The list is shown only when at least one attachment was copied from the comment.
        attachmentList.setVisibility(attachments.isEmpty() ? GONE : VISIBLE);
    }

    /** Posts the form's comment (a reply to the parent, or the edited comment); the thread view shows it once the thread holds it. */
    public void postComment() {
        // The first argument marks an edit; the target is the edited comment when there is one,
        // otherwise the parent, which is null for a top-level comment.
        disposables.add(new CommentRepository(AppRoot.getInstance().getServiceManager())
                .postComment(editedComment != null, editedComment != null ? editedComment : parentComment, "PostComment",
                        commentsThread, commentText.getText().toString(), attachments)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(thread -> handler.sendEmptyMessage(200001), error -> timber.log.Timber.e(error)));
    }

    /** The image picker's result: the picked image is added (null, nothing picked, is ignored). */
    public void handleResult(Uri uri) {
        // Same as addImage.
        addImage(uri);
    }

    /** Uploads a picked image and attaches it once the server has it; null (nothing picked) is ignored. */
    public void addImage(Uri uri) {
        if (uri == null) {
            return;
        }
        // The progress bar is reset before the upload view appears, so a previous upload's
        // progress does not show.
        progressBar.setProgress(0);
        uploadProgress.setVisibility(VISIBLE);
        // The upload runs on the io scheduler; LocalImageConsumer handles its result on the main
        // thread, and failures go to DispatchingConsumer.
        disposables.add(Single.fromCallable(new ImageUploadTask(this, uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocalImageConsumer(this, uri), new DispatchingConsumer(0, this)));
    }

    /**
     * A preview row for the attachment (not yet added to parent): its image view is returned, and
     * the row's remove button takes the attachment off the comment.
     */
    public ImageView createAttachmentPreview(Attachment attachment, ViewGroup parent) {
        // Inflated with attachToRoot false, so the caller decides where the row is added.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.article_comments_attachment, parent, false);
        // The remove button is bound to this exact row and attachment.
        row.findViewById(R.id.attachment_remove).setOnClickListener(new ArticleActionClickListener2(this, row, attachment, 1));
        return (ImageView) row.findViewById(R.id.attachment_image);
    }

    private void clearAttachments() {
        attachments.clear();
        // Preview rows are removed together with the data, and the empty list is hidden.
        attachmentList.removeAllViews();
        attachmentList.setVisibility(GONE);
    }

    /** Counts the bytes written by an upload into the form's progress bar. */
    public static class UploadProgressListener {
        public final AddCommentView owner;
        /**
         * A running byte count for one upload; it starts at 0.
         */
        public long uploadedBytes;

        public UploadProgressListener(AddCommentView owner) {
            this.owner = owner;
        }
    }
}
