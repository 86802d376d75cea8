/*
 * Handles the upload reply for an image picked on the device: it hides the upload progress, and
 * when a reply is present turns it into an Attachment, adds it to the comment view and shows a
 * preview taken from the local Uri instead of downloading it.
 */
package app.comments;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import articles2.Attachment;

public final class LocalImageConsumer implements io.reactivex.functions.Consumer {
    public final AddCommentView commentView;
    public final Uri uri;

    public LocalImageConsumer(AddCommentView commentView, Uri uri) {
        this.commentView = commentView;
        this.uri = uri;
    }

    @Override
    public final void accept(Object response) {
        JsonObject jsonObject = (JsonObject) response;
        this.commentView.uploadProgress.setVisibility(View.GONE);
        // A null reply, which ImageUploadTask returns on any upload failure, adds nothing; only
        // the progress bar is hidden.
        if (jsonObject != null) {
            Attachment attachment = new Attachment(0);
            // Both key spellings are accepted, capitalized first; a reply with neither still adds
            // an Attachment holding only what new Attachment(0) sets.
            if (jsonObject.has("ArtifactId")) {
                attachment.artifactId = jsonObject.get("ArtifactId").getAsLong();
                attachment.fileId = jsonObject.get("FileId").getAsString();
                jsonObject.get("Uri").getAsString();
            } else if (jsonObject.has("artifactId")) {
                attachment.artifactId = jsonObject.get("artifactId").getAsLong();
                attachment.fileId = jsonObject.get("fileId").getAsString();
                jsonObject.get("uri").getAsString();
            }
            this.commentView.attachments.add(attachment);
            this.commentView.attachmentList.setVisibility(this.commentView.attachments.size() > 0 ? View.VISIBLE : View.GONE);
            ImageView createAttachmentPreview = this.commentView.createAttachmentPreview(attachment, this.commentView.attachmentList);
            // The preview's parent, not the ImageView, goes into the list, so
            // createAttachmentPreview must return an image already inside a container.
            View parent = (View) createAttachmentPreview.getParent();
            this.commentView.attachmentList.addView(parent);
            createAttachmentPreview.setImageURI(this.uri);
        }
    }
}
