/*
 * Handles the server reply for an attachment given by a remote image URL: it sends message 200005
 * to the comment view's handler, builds an Attachment from the reply, adds it to the view's
 * attachments and list, and loads the preview with Glide from the URL passed in at construction.
 */
package app.comments;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import articles2.Attachment;

import images.ImageUrlBuilder;

public final class RemoteImageConsumer implements io.reactivex.functions.Consumer {
    public final AddCommentView commentView;
    public final String imageUrl;

    public RemoteImageConsumer(AddCommentView addCommentView, String imageUrl) {
        this.commentView = addCommentView;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void accept(Object obj) {
        JsonElement jsonElement = (JsonElement) obj;
        this.commentView.handler.sendEmptyMessage(200005);
        // There is no null check here, so the reply must be a JSON object.
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        Attachment attachment = new Attachment(0);
        String fileIdKey = "fileId";
        String artifactIdKey = "artifactId";
        // Capitalized keys are checked first, then lower-case ones; with neither, the Attachment
        // keeps only what new Attachment(0) sets.
        if (asJsonObject.has("ArtifactId")) {
            attachment.artifactId = asJsonObject.get("ArtifactId").getAsLong();
            attachment.fileId = asJsonObject.get("FileId").getAsString();
            asJsonObject.get("Uri").getAsString();
        } else if (asJsonObject.has(artifactIdKey)) {
            attachment.artifactId = asJsonObject.get(artifactIdKey).getAsLong();
            attachment.fileId = asJsonObject.get(fileIdKey).getAsString();
            asJsonObject.get("uri").getAsString();
        }
        this.commentView.attachments.add(attachment);
        // 0 and 8 are View.VISIBLE and View.GONE; since an attachment was just added, the list
        // becomes visible.
        this.commentView.attachmentList.setVisibility(this.commentView.attachments.size() > 0 ? 0 : 8);
        ImageView createAttachmentPreview = this.commentView.createAttachmentPreview(attachment, this.commentView.attachmentList);
        View parent = (View) createAttachmentPreview.getParent();
        this.commentView.attachmentList.addView(parent);
        // The stored URL goes through ImageUrlBuilder before Glide loads it into the preview.
        Glide.with(createAttachmentPreview.getContext()).load(ImageUrlBuilder.build(this.imageUrl).url).into(createAttachmentPreview);
    }
}
